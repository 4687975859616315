/*
 * Robolectric tests of notification delivery against a local AdminServer: the foreground
 * NotificationService, which keeps one NotificationPollThread per qualifying instance in its
 * workers map, the one-shot NotificationWorker, and the boot receiver that starts the service.
 * Setup starts a fresh server with one storefront and logs in, so addInstance can register each
 * instance with the server through AppUtils.registerDevice before storing it. Posted notifications
 * are looked up with the instance id as tag and the event id as id, while id 0 holds the status
 * notification shown when a token is rejected. Tests that start the service keep it in the service
 * field so tearDown can destroy it before stopping the server.
 */
package de.lanriren.adminapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkerParameters;

import app.admin.internal.DeviceRegistration;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.NotificationItem;
import app.admin.internal.NotificationPollThread;
import app.util.AppUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import server.AdminServer;

import static de.lanriren.adminapp.ShopServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications from the foreground long-poll service, the periodic worker and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private AdminServer server;
    private long storefront;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
        // The storefront id is what placeOrder, registerCustomer and openTicket create their
        // events in.
        storefront = server.addStorefront("Main shop", "main", true);
        ShopServer.logIn(server);
        // AdminApp's own start found no instance and stopped the service.
        shadowOf(app).getNextStoppedService();
    }

    @After
    public void tearDown() {
        // Only tests that start the service set this field; the others leave it null.
        if (service != null) service.destroy();
        server.stop();
    }

    /** An instance with notifications on for the given types, registered with the server as the settings do it. */
    private Instance addInstance(String label, String... types) throws Exception {
        // The draft is never stored; it only carries the base URL for the registration call.
        Instance draft = new Instance(label, server.baseUrl(), false, false, false, null, null, 0L, 0x1F8);
        DeviceRegistration registration = AppUtils.registerDevice(draft);
        Instance instance = Instance.copy(draft, null, null, false, false, false, null, null, 0L, true,
                registration.token, new LinkedHashSet<>(Arrays.asList(types)), registration.latestId, 0x1FF);
        store.upsertInstance(instance);
        return instance;
    }

    private Instance stored(Instance instance) {
        return store.findInstance(instance.id);
    }

    private void switchOff(Instance instance, boolean keepToken) {
        // The current stored copy is used so that fields a poll has written meanwhile, such as
        // lastNotificationId, are not lost; keepToken keeps the token, as a widget still using the
        // instance would.
        Instance current = stored(instance);
        store.upsertInstance(Instance.copy(current, null, null, false, false, false, null, null, 0L, false,
                keepToken ? current.notifyToken : null, null, 0L, 0x19FF));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    private ServiceController<NotificationService> startService() {
        // Takes the start intent queued on the application, checks it targets NotificationService,
        // and runs the service's onCreate and onStartCommand with start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void serviceLongPollPostsSubscribedEventsOpensTheirLinkAndRevokedTokenSwitchesOff() throws Exception {
        // new_customer is not subscribed, so the customer event below must not be posted.
        Instance instance = addInstance("Shop", "new_order", "new_ticket", "ticket_reply");
        AdminServer.Notice order = server.placeOrder(storefront);
        AdminServer.Notice customer = server.registerCustomer(storefront);
        // All three events are created after registration, so all of them are newer than the
        // stored id.
        AdminServer.Notice reply = server.answerTicket(server.openTicket(storefront).subjectId);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast makes the receiver queue the service start, and idling lets that
        // happen before startService reads it.
        shadowOf(Looper.getMainLooper()).idle();
        service = startService();
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("service", ongoing.getChannelId());
        // The service runs in the foreground with an ongoing notification on the "service"
        // channel.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(1, service.get().workers.size());

        // The reply is the last event, so once the stored id reaches it every event has been seen.
        await(() -> stored(instance).lastNotificationId == reply.id);
        Notification posted = notifications().getNotification(instance.id, (int) order.id);
        assertEquals("event_new_order", posted.getChannelId());
        assertEquals(order.title, text(posted, Notification.EXTRA_TITLE));
        assertEquals(order.message, text(posted, Notification.EXTRA_TEXT));
        assertEquals("event_ticket_reply", notifications().getNotification(instance.id, (int) reply.id).getChannelId());
        // The customer event was seen but not posted, because its type is not subscribed.
        assertNull(notifications().getNotification(instance.id, (int) customer.id));

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(instance.id, tap.getStringExtra("instance_id"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Tapping the notification opens the screen on the event's own link below the base URL.
        assertEquals(server.baseUrl() + order.link, shadowOf(main.binding.webView).getLastLoadedUrl());

        server.revokeToken(instance.notifyToken);
        // A revoked token makes the poll switch the instance off, clear its token and post the
        // status notification with id 0.
        await(() -> notifications().getNotification(instance.id, 0) != null);
        assertFalse(stored(instance).notificationsEnabled);
        assertNull(stored(instance).notifyToken);
        Notification status = notifications().getNotification(instance.id, 0);
        assertEquals("status", status.getChannelId());
        assertEquals(app.getString(R.string.notification_status_text, "Shop"), text(status, Notification.EXTRA_TEXT));
        // With no instance left, the service stops.
        Intent stopped = ShopServer.awaitValue(() -> shadowOf(app).getNextStoppedService());
        assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void workerPollsOnceFilteringTypesAndSwitchesOffRejectedToken() throws Exception {
        Instance kept = addInstance("Kept", "new_order");
        Instance revoked = addInstance("Revoked", "new_order", "new_customer");
        server.revokeToken(revoked.notifyToken);
        AdminServer.Notice order = server.placeOrder(storefront);
        AdminServer.Notice customer = server.registerCustomer(storefront);

        // The worker runs one poll for every enabled instance in this call and returns when it is
        // done.
        new NotificationWorker(app, new WorkerParameters()).doWork();
        assertEquals("event_new_order", notifications().getNotification(kept.id, (int) order.id).getChannelId());
        assertNull(notifications().getNotification(kept.id, (int) customer.id));
        // The stored id moves on to the customer event even though that event was not posted.
        assertEquals(customer.id, stored(kept).lastNotificationId);

        assertFalse(stored(revoked).notificationsEnabled);
        assertNull(stored(revoked).notifyToken);
        assertEquals("status", notifications().getNotification(revoked.id, 0).getChannelId());
        // The rejected instance gets only the status notification, never the order.
        assertNull(notifications().getNotification(revoked.id, (int) order.id));
    }

    @Test
    public void quietHoursAcrossMidnightUseTheQuietChannelExceptForLoudTypes() throws Exception {
        Instance instance = addInstance("Shop", "new_order", "failed_order");
        // Quiet hours are stored as minutes after midnight, from 22:00 to 07:00, so the window
        // crosses midnight; commit writes them before the posts read them.
        store.prefs.edit().putBoolean("quiet_enabled", true).putInt("quiet_from", 22 * 60).putInt("quiet_to", 7 * 60).commit();
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                app.getSystemService(NotificationManager.class).getNotificationChannel("event_new_order_quiet").getImportance());
        TimeZone zone = TimeZone.getDefault();
        try {
            // Each case pairs a local time in minutes with whether it falls in the window: 23:30
            // and 06:30 do, 12:00 does not.
            int[][] cases = {{23 * 60 + 30, 1}, {6 * 60 + 30, 1}, {12 * 60, 0}};
            for (int i = 0; i < cases.length; i++) {
                // A time zone in which the local time is now cases[i][0] minutes after midnight.
                long utc = System.currentTimeMillis() / 60000 % 1440;
                // The offset is kept between -720 and 719 minutes so it is a usable zone offset;
                // at 10:00 UTC (600) and a target of 23:30 (1410), 1410 - 600 + 720 = 1530,
                // floorMod gives 90 and minus 720 gives -630, and 600 - 630 = -30 wraps round to
                // 1410.
                long offset = Math.floorMod(cases[i][0] - utc + 720, 1440) - 720;
                TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "Local"));
                // Ids 10 + i and 20 + i keep every case's two notifications apart.
                AppUtils.postNotification(app, instance, new NotificationItem("new_order", "Order", null, null, 10 + i));
                AppUtils.postNotification(app, instance, new NotificationItem("failed_order", "Failed", null, null, 20 + i));
                String quiet = cases[i][1] == 1 ? "_quiet" : "";
                assertEquals("event_new_order" + quiet, notifications().getNotification(instance.id, 10 + i).getChannelId());
                // failed_order stays on its normal channel even in quiet hours.
                assertEquals("event_failed_order", notifications().getNotification(instance.id, 20 + i).getChannelId());
            }
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void serviceKeepsOneThreadPerQualifyingInstanceAndStopsWhenNoneIsLeft() throws Exception {
        Instance first = addInstance("First", "new_order");
        Instance second = addInstance("Second", "new_order");
        // sync queues a service start, since both instances qualify.
        NotificationService.sync(app);
        service = startService();
        NotificationPollThread firstThread = service.get().workers.get(first.id);
        NotificationPollThread secondThread = service.get().workers.get(second.id);
        assertTrue(firstThread.isAlive() && secondThread.isAlive());
        // A repeated start command keeps the running threads instead of starting new ones.
        service.startCommand(0, 2);
        assertSame(firstThread, service.get().workers.get(first.id));
        assertSame(secondThread, service.get().workers.get(second.id));

        switchOff(first, false);
        service.startCommand(0, 3);
        assertEquals(1, service.get().workers.size());
        // Once first is switched off, the next start command removes its thread and stops it, and
        // second's thread carries on.
        assertFalse(firstThread.running);
        assertSame(secondThread, service.get().workers.get(second.id));

        switchOff(second, false);
        NotificationService.sync(app);
        // With no qualifying instance left, sync stops the service.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.startCommand(0, 4);
        assertTrue(service.get().workers.isEmpty());
        // A start command with nothing to poll also leaves the foreground and stops the service
        // itself.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pendingPollOfAnInstanceSwitchedOffMeanwhilePostsNothing() throws Exception {
        Instance widgetInUse = addInstance("Widget", "new_order");
        Instance unregistered = addInstance("Plain", "new_order");
        NotificationService.sync(app);
        service = startService();
        NotificationPollThread widgetThread = service.get().workers.get(widgetInUse.id);
        NotificationPollThread plainThread = service.get().workers.get(unregistered.id);
        Thread.sleep(1000); // both threads are in their long poll now

        // Switched off while a widget still uses the token: the thread is stopped, its poll is still pending.
        switchOff(widgetInUse, true);
        // This start command stops the thread while its poll is still waiting at the server.
        service.startCommand(0, 2);
        // The order comes only after the switch-off, so it tells whether the stopped thread would
        // still have posted.
        AdminServer.Notice order = server.placeOrder(storefront);
        await(() -> !widgetThread.isAlive() && notifications().getNotification(unregistered.id, (int) order.id) != null);
        assertNull(notifications().getNotification(widgetInUse.id, (int) order.id));

        // Switched off in the settings: the device is unregistered, so the pending poll is answered 401.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("instance_id", unregistered.id)).setup().get();
        // Unchecking the switch runs the settings' own switch-off, which unregisters the device.
        settings.binding.notificationsSwitch.setChecked(false);
        await(() -> !plainThread.isAlive());
        // One token stays active, the one kept for the widget instance.
        assertEquals(1, server.activeTokens().size());
        // A 401 after switching off in the settings does not lead to a status notification.
        assertNull(notifications().getNotification(unregistered.id, 0));
    }
}
