/*
 * Background thread that long-polls one instance's notifications for NotificationService. It runs
 * until running is cleared, the instance is gone or loses notifications or its token, the token is
 * rejected, or the thread is interrupted. Each round re-reads the instance from InstanceStore,
 * fetches with its token, and posts the items whose type the instance wants. When items arrive it
 * refreshes the widgets, and it stores a changed latestId. An UnauthorizedException rewrites the
 * stored instance, posts a status notification and resyncs the service; other failures wait with a
 * growing delay.
 */
package app.admin.internal;

import android.content.Context;

import app.util.AppUtils;
import de.lanriren.adminapp.NotificationService;
import core.AppLockGate;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NotificationPollThread extends Thread {
    public final String instanceId;
    /**
     * volatile, so a false written from another thread is seen by the loop and by the check after
     * the fetch.
     */
    public volatile boolean running;
    public final NotificationService service;

    public NotificationPollThread(NotificationService notificationService, String instanceId) {
        super("notify-poll");
        Intrinsics.checkNotNullParameter(instanceId, "instanceId");
        this.service = notificationService;
        this.instanceId = instanceId;
        this.running = true;
    }

    // Polls again right after a successful fetch; after a failure the delay doubles, up to 300 s.
    @Override
    public final void run() {
        // Backoff starts at 5 s.
        long delay = 5000L;
        while (this.running) {
            // The instance is read afresh each round, so settings changed in between take effect
            // on the next fetch.
            Context applicationContext = this.service.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            InstanceStore instanceStore = InstanceStore.Companion.getInstance(applicationContext);
            Instance instance = instanceStore.findInstance(this.instanceId);
            // A missing instance, notifications switched off or a blank token all fall through to
            // the return below and end the thread.
            if (instance != null && instance.notificationsEnabled) {
                String token = instance.notifyToken;
                if (token != null && !StringsKt.isBlank(token)) {
                    try {
                        FetchResult result = AppUtils.fetchNotifications(instance, 25);
                        // A thread stopped while its long poll was pending (notifications switched
                        // off, the instance removed) posts nothing of what the poll returns.
                        if (!this.running) {
                            return;
                        }
                        // A success resets the backoff, so the next failure waits 5 s again.
                        delay = 5000L;
                        ArrayList wanted = new ArrayList();
                        for (Object item : result.items) {
                            // Only items whose type is in notifyTypes get posted. All fetched
                            // items still count for the app-widget refresh and for latestId.
                            if (instance.notifyTypes.contains(((NotificationItem) item).type)) {
                                wanted.add(item);
                            }
                        }
                        Iterator it = wanted.iterator();
                        while (it.hasNext()) {
                            Context applicationContext2 = this.service.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                            AppUtils.postNotification(applicationContext2, instance, (NotificationItem) it.next());
                        }
                        if (!result.items.isEmpty()) {
                            Context applicationContext3 = this.service.getApplicationContext();
                            Intrinsics.checkNotNullExpressionValue(applicationContext3, "getApplicationContext(...)");
                            AppLockGate.refreshWidgets(applicationContext3, 0);
                        }
                        if (result.latestId != instance.lastNotificationId) {
                            // The instance is read again rather than copied from the start of the
                            // round, so changes stored during the long poll are kept when latestId
                            // is written.
                            Instance latestInstance = instanceStore.findInstance(this.instanceId);
                            if (latestInstance != null) {
                                instanceStore.upsertInstance(Instance.copy(latestInstance, null, null, false, false, false, null, null, 0L, false, null, null, result.latestId, 4095));
                            }
                        }
                        // After a success the next poll starts at once, without sleeping.
                        continue;
                    } catch (UnauthorizedException unused) {
                        Instance latestInstance = instanceStore.findInstance(this.instanceId);
                        // A token dropped or replaced meanwhile (notifications switched off, the
                        // instance removed or registered again) is no rejection: the next round
                        // decides, and no status notification is posted.
                        if (latestInstance == null || !latestInstance.notificationsEnabled || !Intrinsics.areEqual(latestInstance.notifyToken, token)) {
                            // continue skips the sleep, so the next round runs at once and
                            // re-reads the instance.
                            continue;
                        }
                        if (latestInstance != null) {
                            instanceStore.upsertInstance(Instance.copy(latestInstance, null, null, false, false, false, null, null, 0L, false, null, null, 0L, 6655));
                        }
                        Context applicationContext4 = this.service.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext4, "getApplicationContext(...)");
                        AppUtils.postStatusNotification(applicationContext4, instance);
                        // As after switching off in settings: the service stops when no instance is left.
                        NotificationService.sync(applicationContext4);
                        return;
                    } catch (Exception exception) {
                        if (exception instanceof InterruptedException) {
                            return;
                        }
                    }
                    try {
                        // Waits run 5, 10, 20, 40, 80 and 160 s, then stay at 300 s, since 320 is
                        // capped.
                        Thread.sleep(delay);
                        delay *= 2;
                        if (delay > 300000L) {
                            delay = 300000L;
                        }
                        continue;
                    } catch (InterruptedException unused2) {
                        // Interrupting the thread during the backoff sleep stops it.
                        return;
                    }
                }
            }
            return;
        }
    }
}
