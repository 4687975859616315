/*
 * Runs as a WorkManager job that polls notifications for every instance with notifications turned
 * on and a non-blank token. Only items whose type is in the instance's notifyTypes are posted.
 * When the latest id changes, that id is saved on the stored instance. Before polling, it calls
 * NotificationService.sync; afterwards it schedules the next poll.
 */
package de.lanriren.adminapp;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.admin.internal.FetchResult;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.NotificationItem;
import app.admin.internal.UnauthorizedException;

import app.util.AppUtils;

import kotlin.text.StringsKt;

import android.content.Context;

import java.util.ArrayList;

public final class NotificationWorker extends Worker {
    public NotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        Context appContext = getApplicationContext();
        InstanceStore store = InstanceStore.Companion.getInstance(appContext);
        AppUtils.createNotificationChannels(appContext);
        // Starts or stops the foreground service; the polling below runs either way.
        NotificationService.sync(appContext);
        Iterable<Instance> listInstances = store.listInstances();
        ArrayList<Instance> enabled = new ArrayList<>();
        for (Instance instance : listInstances) {
            if (instance.notificationsEnabled) {
                String token = instance.notifyToken;
                if (token != null && !StringsKt.isBlank(token)) {
                    enabled.add(instance);
                }
            }
        }
        for (Instance instance : enabled) {
            try {
                // Each instance is fetched separately, so a failure for one does not stop the
                // rest.
                FetchResult result = AppUtils.fetchNotifications(instance, 0);
                ArrayList<NotificationItem> wanted = new ArrayList<>();
                for (Object element : result.items) {
                    NotificationItem item = (NotificationItem) element;
                    if (instance.notifyTypes.contains(item.type)) {
                        wanted.add(item);
                    }
                }
                for (NotificationItem item : wanted) {
                    AppUtils.postNotification(appContext, instance, item);
                }
                // The store is written only when the latest id has moved, and the copy is taken
                // from a fresh findInstance rather than the earlier listing.
                if (result.latestId != instance.lastNotificationId) {
                    Instance latestInstance = store.findInstance(instance.id);
                    if (latestInstance != null) {
                        store.upsertInstance(Instance.copy(latestInstance, null, null, false, false, false, null, null, 0L, false, null, null, result.latestId, 4095));
                    }
                }
            } catch (UnauthorizedException e) {
                // On an unauthorized failure, the stored instance is rewritten from its current state
                // and a status notification is posted for it.
                Instance latestInstance = store.findInstance(instance.id);
                if (latestInstance != null) {
                    // Any other exception is ignored, and the loop moves on to the next instance.
                    store.upsertInstance(Instance.copy(latestInstance, null, null, false, false, false, null, null, 0L, false, null, null, 0L, 6655));
                }
                AppUtils.postStatusNotification(appContext, instance);
            } catch (Exception ignored) {
            }
        }
        // The next poll is scheduled and success is returned even when every fetch failed.
        AppUtils.scheduleNotificationPoll(appContext);
        return Result.success();
    }
}
