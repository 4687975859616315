package de.lanriren.adminapp;

import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored. On boot the notification service is synced before the
        // poll is scheduled, the same order AdminApp uses.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        NotificationService.sync(context);
        AppUtils.scheduleNotificationPoll(context);
    }
}
