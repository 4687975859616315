package de.lanriren.adminapp;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.NotificationPollThread;

import app.util.AppUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A foreground service that keeps one NotificationPollThread per instance id that has
 * notifications on and a token. Each start command reconciles the running threads with the stored
 * instances, so repeated starts never duplicate a thread.
 */
public final class NotificationService extends Service {
    /** Id of the foreground notification (startForeground needs a non-zero id). */
    public static final int NOTIFICATION_ID = 1;
    public final LinkedHashMap<String, NotificationPollThread> workers = new LinkedHashMap<>();

    /**
     * Starts the service while any stored instance has notifications on and a non-blank token, and
     * stops it otherwise. Each start reconciles the poll threads in onStartCommand.
     */
    public static void sync(Context context) {
        Intent intent = new Intent(context, NotificationService.class);
        for (Instance instance : InstanceStore.Companion.getInstance(context).listInstances()) {
            String token = instance.notifyToken;
            if (instance.notificationsEnabled && token != null && !StringsKt.isBlank(token)) {
                try {
                    context.startForegroundService(intent);
                } catch (IllegalStateException e) {
                    // ForegroundServiceStartNotAllowedException (an IllegalStateException): the app
                    // is in the background. The periodic NotificationWorker polls until the next
                    // start from the foreground.
                }
                return;
            }
        }
        context.stopService(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.createNotificationChannels(this);
        Intent listIntent = new Intent(this, InstanceListActivity.class).putExtra("show_list", true);
        // Newer Android versions require a PendingIntent to state its
        // mutability.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, listIntent, PendingIntent.FLAG_IMMUTABLE);
        // FOREGROUND_SERVICE_IMMEDIATE shows the notification
        // without the usual delay.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "service").setSmallIcon(R.drawable.ic_notification).setContentTitle(getString(R.string.notification_service_text)).setContentIntent(contentIntent).setOngoing(true).setShowWhen(false).setPriority(Notification.PRIORITY_MIN).setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        // Goes foreground before any other work, as required soon after startForegroundService;
        // the notification id must be non-zero.
        startForeground(NOTIFICATION_ID, builder.build());
        Iterable<Instance> listInstances = InstanceStore.Companion.getInstance(this).listInstances();
        ArrayList<Instance> enabled = new ArrayList<>();
        for (Instance instance : listInstances) {
            if (instance.notificationsEnabled) {
                String token = instance.notifyToken;
                if (token != null && !StringsKt.isBlank(token)) {
                    enabled.add(instance);
                }
            }
        }
        // Sized so all enabled instances fit without rehashing, with a minimum of 16.
        int capacity = MapsKt.mapCapacity(enabled.size());
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap<String, Instance> byId = new LinkedHashMap<>(capacity);
        for (Instance instance : enabled) {
            byId.put(instance.id, instance);
        }
        Set<String> existingIds = this.workers.keySet();
        Collection<String> activeIds = byId.keySet();
        // Ids that have a running thread but no longer qualify for notifications.
        Iterable<String> staleIds;
        if (activeIds.isEmpty()) {
            staleIds = CollectionsKt.toSet(existingIds);
        } else {
            LinkedHashSet<String> stale = new LinkedHashSet<>();
            for (String existingId : existingIds) {
                if (!activeIds.contains(existingId)) {
                    stale.add(existingId);
                }
            }
            staleIds = stale;
        }
        for (String id : staleIds) {
            NotificationPollThread notificationPollThread = this.workers.remove(id);
            if (notificationPollThread != null) {
                // The interrupt wakes a thread that is sleeping or waiting, and the cleared flag
                // stops it otherwise.
                notificationPollThread.running = false;
                notificationPollThread.interrupt();
            }
        }
        for (String id : byId.keySet()) {
            NotificationPollThread existing = this.workers.get(id);
            // Dead threads are replaced; live ones are kept.
            if (existing == null || !existing.isAlive()) {
                NotificationPollThread thread = new NotificationPollThread(this, id);
                thread.start();
                this.workers.put(id, thread);
            }
        }
        // When no instance qualifies, the notification is removed
        // and the service stops.
        if (this.workers.isEmpty()) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // The system may restart the service with a null intent, which works
        // because the intent is never read.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        Iterator<NotificationPollThread> it = this.workers.values().iterator();
        while (it.hasNext()) {
            NotificationPollThread t = it.next();
            t.running = false;
            t.interrupt();
        }
        this.workers.clear();
        super.onDestroy();
    }
}
