/*
 * Robolectric tests that drive SettingsActivity for one stored Instance against a local
 * AdminServer started through ShopServer, checking what each control writes to the InstanceStore
 * and what the server sees. Each test stores an instance with add, opens the activity by its id
 * with open, clicks views, then reads the instance back through stored, because the activity
 * writes the store and never the test's own object. Cookies are cleared and a fresh server is
 * started before every test and stopped after it, so no session or token outlives a test.
 * Notification registration finishes off the main thread, so those steps wait for its closing
 * toast through awaitToast instead of asserting right after the click.
 */
package de.lanriren.adminapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.WidgetConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AdminServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One instance's settings, against the admin server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstanceSettingsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The activity gets only an instance id, so the test and the activity meet through this store;
     * every check reads the saved state back from it.
     */
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        // A test has a session only after it calls ShopServer.logIn; the failure test depends on
        // there being none at first.
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Instance add(String url) {
        // The three booleans are stay logged in, save credentials and biometric lock, as the first
        // test shows by flipping each one; saved credentials are present so that switching saving
        // off can be seen to clear them.
        Instance inst = new Instance("Shop", url, true, true, false, "a@shop.test", "pw", 0L, 0);
        store.upsertInstance(inst);
        return inst;
    }

    private ActivityController<SettingsActivity> open(Instance inst) {
        // setup() runs the activity through create, start and resume, so its views are bound and
        // filled before the test touches them.
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("instance_id", inst.id)).setup();
    }

    private Instance stored(Instance inst) {
        return store.findInstance(inst.id);
    }

    private static boolean switchedOn(Activity s) {
        // Reads the switch itself rather than the store, which shows whether a failed or denied
        // attempt turned the visible control back off.
        return ((CompoundButton) s.findViewById(R.id.notificationsSwitch)).isChecked();
    }

    private static void confirm() {
        // Idling the main looper after the click runs whatever the dialog's handler posted, so the
        // assertions that follow see its effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast that ends a registration running off the main thread. */
    private static String awaitToast() throws InterruptedException {
        // Callers reset ShadowToast first, so an older toast can never satisfy this wait.
        ShopServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String switchNotifications(Activity s) throws InterruptedException {
        // Clears the last toast so that awaitToast returns only the one this click leads to.
        ShadowToast.reset();
        s.findViewById(R.id.notificationsSwitch).performClick();
        return awaitToast();
    }

    /** Answers the system's permission request as its dialog would. */
    private static void answerPermission(Activity s, int grant) {
        // Without the permission, the switch starts the system request as an activity for result;
        // the answer carries the permission names and their results as two arrays matched by
        // index, one entry each here.
        Intent request = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.POST_NOTIFICATIONS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant}));
    }

    @Test
    public void instanceSettingsNotificationsLogoutAndDelete() throws Exception {
        // With the permission already granted, the switch skips the request and goes straight to
        // registration.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Instance inst = add(server.baseUrl());
        SettingsActivity s = open(inst).get();
        assertEquals(View.GONE, s.findViewById(R.id.appSection).getVisibility());
        s.findViewById(R.id.nameRow).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nameInput)).setText("  Main shop ");
        // The poll stores the last notified id while the dialog is open; the rename keeps it.
        store.upsertInstance(Instance.copy(inst, null, null, false, false, false, null, null, 0L, false, null, null, 42L, 0x0FFF));
        // The store was written after the dialog opened, so confirming only now shows that the
        // rename merges into the current stored instance instead of writing back the copy it
        // opened with.
        confirm();
        // The dialog input "  Main shop " is trimmed before it is stored and shown.
        assertEquals("Main shop", stored(inst).label);
        assertEquals(42L, stored(inst).lastNotificationId);
        assertEquals("Main shop", ((TextView) s.findViewById(R.id.nameText)).getText().toString());

        s.findViewById(R.id.stayLoggedInSwitch).performClick();
        assertFalse(stored(inst).stayLoggedIn);
        s.findViewById(R.id.saveCredentialsSwitch).performClick();
        // Turning saving off also drops the stored email and password and hides the button that
        // would forget them.
        assertFalse(stored(inst).saveCredentials);
        assertNull(stored(inst).email);
        assertNull(stored(inst).password);
        assertEquals(View.GONE, s.findViewById(R.id.forgetCredentialsButton).getVisibility());
        s.findViewById(R.id.biometricSwitch).performClick();
        assertTrue(stored(inst).biometricLock);

        // The order gives the server a latest notification id; registration records it as
        // lastNotificationId, so only later events get notified.
        server.placeOrder(server.addStorefront("Main", "main", true));
        // Registration needs a session cookie; without one the server-error toast appears, as the
        // failure test shows.
        ShopServer.logIn(server);
        assertEquals(s.getString(R.string.notifications_enabled), switchNotifications(s));
        Instance on = stored(inst);
        assertTrue(on.notificationsEnabled);
        // Exactly one token is active on the server, and it is the one the instance stored.
        assertEquals(Collections.singleton(on.notifyToken), server.activeTokens());
        assertEquals(server.latestNotificationId(), on.lastNotificationId);
        assertTrue(switchedOn(s));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Enabling also asks about background tracking; confirming that dialog opens the system
        // request to ignore battery optimizations.
        assertEquals(s.getString(R.string.background_tracking_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(s).getNextStartedActivity().getAction());

        ViewGroup types = s.findViewById(R.id.notifyTypesContainer);
        assertEquals(View.VISIBLE, types.getVisibility());
        types.getChildAt(0).performClick(); // new tickets
        // Unticking the first entry leaves these four types, so the stored set changes with each
        // click.
        assertEquals(new HashSet<>(Arrays.asList("ticket_reply", "new_customer", "new_order", "failed_order")), stored(inst).notifyTypes);

        s.findViewById(R.id.notificationsSwitch).performClick();
        // Switching off gives its toast at once, so no wait is needed; only the server's
        // unregistration runs later, hence the await below.
        assertEquals(s.getString(R.string.notifications_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(stored(inst).notificationsEnabled);
        assertNull(stored(inst).notifyToken);
        assertEquals(View.GONE, types.getVisibility());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ShopServer.await(() -> server.activeTokens().isEmpty());

        s.findViewById(R.id.logoutButton).performClick();
        confirm();
        String cookies = CookieManager.getInstance().getCookie(server.baseUrl());
        // A missing cookie string counts as logged out too; any session cookie with a value left
        // for the server fails the check.
        assertFalse(cookies != null && cookies.matches(".*session=[^;]+.*"));
        assertTrue(s.isFinishing());
        // Logout finishes with RESULT_OK, which is what makes MainActivity reload after returning
        // from the settings.
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // A second activity is opened because logout finished the first one.
        SettingsActivity again = open(inst).get();
        again.findViewById(R.id.deleteButton).performClick();
        // The question uses the new label, so it is read from the stored instance.
        assertEquals("Remove “Main shop” from the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertNull(stored(inst));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void permissionDeniedStoresNothingAndAGrantRegisters() throws Exception {
        Instance inst = add(server.baseUrl());
        ShopServer.logIn(server);
        SettingsActivity s = open(inst).get();
        s.findViewById(R.id.notificationsSwitch).performClick();
        answerPermission(s, PackageManager.PERMISSION_DENIED);
        assertEquals(s.getString(R.string.notifications_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(switchedOn(s));
        // A denial leaves the stored instance equal to the one first added.
        assertEquals(inst, stored(inst));

        ShadowToast.reset();
        s.findViewById(R.id.notificationsSwitch).performClick();
        // The grant is made before the result comes back, so the activity's own permission check
        // passes as well.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        answerPermission(s, PackageManager.PERMISSION_GRANTED);
        assertEquals(s.getString(R.string.notifications_enabled), awaitToast());
        assertEquals(Collections.singleton(stored(inst).notifyToken), server.activeTokens());
    }

    @Test
    public void registrationFailuresShowTheirToastAndStoreNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Instance inst = add(server.baseUrl());
        SettingsActivity s = open(inst).get();
        // No session in CookieManager: the server-error toast.
        assertEquals(s.getString(R.string.notifications_registration_server_error), switchNotifications(s));
        assertFalse(switchedOn(s));
        ShopServer.logIn(server);
        // Below another path the stand-in answers 404: the generic failure.
        Instance elsewhere = add(server.baseUrl() + "/shop");
        // Same server and session, but a base URL with an extra path; only the path decides the
        // outcome.
        SettingsActivity other = open(elsewhere).get();
        assertEquals(s.getString(R.string.notifications_registration_failed), switchNotifications(other));
        // With the server down, the first activity's next attempt cannot connect and reports a
        // network error.
        server.stop();
        assertEquals(s.getString(R.string.notifications_registration_network_error), switchNotifications(s));
        // None of the three failures changed either stored instance or left a token on the server.
        assertEquals(inst, stored(inst));
        assertEquals(elsewhere, stored(elsewhere));
        assertFalse(switchedOn(s));
        assertTrue(server.activeTokens().isEmpty());
    }

    @Test
    public void switchingOffKeepsTheTokenWhileAWidgetUsesTheInstance() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShopServer.logIn(server);
        Instance inst = add(server.baseUrl());
        // A widget configured for this instance id is what lets its token survive switching off.
        store.putWidget(new WidgetConfig(7, inst.id, null, null, 0, 0, 0, 0L, "ok", 0L));
        SettingsActivity s = open(inst).get();
        // The returned toast is not checked here; the call only waits for registration to end.
        switchNotifications(s);
        String token = stored(inst).notifyToken;
        assertNotNull(token);
        s.findViewById(R.id.notificationsSwitch).performClick();
        // The token has to stay, so there is no event to wait for; the pause gives an
        // unregistration, if one were started, time to reach the server.
        Thread.sleep(500);
        assertFalse(stored(inst).notificationsEnabled);
        assertEquals(token, stored(inst).notifyToken);
        assertEquals(Collections.singleton(token), server.activeTokens());

        // Deleting the instance releases the token even while the widget still points at it.
        s.findViewById(R.id.deleteButton).performClick();
        confirm();
        ShopServer.await(() -> server.activeTokens().isEmpty());
    }
}
