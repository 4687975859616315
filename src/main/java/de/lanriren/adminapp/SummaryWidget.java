/*
 * Home-screen widget provider that redraws widgets through AppUtils.updateWidget and keeps the
 * refresh schedule in AppLockGate current as widgets come and go. Deleting a widget removes its
 * stored config. If its instance then has notifications off and is no longer used, a modified copy
 * of the instance is saved and an InstanceSyncTask runs for it on a new thread. A custom
 * WIDGET_REFRESH broadcast refreshes one widget by id.
 */
package de.lanriren.adminapp;

import app.admin.internal.InstanceStore;
import app.admin.internal.Instance;
import app.admin.internal.InstanceSyncTask;
import app.admin.internal.WidgetConfig;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import core.AppLockGate;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SummaryWidget extends AppWidgetProvider {
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        AppUtils.updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        InstanceStore instanceStore = InstanceStore.Companion.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            // The config is read before removeWidget, so its instance id is still known
            // afterwards.
            WidgetConfig widget = instanceStore.getWidget(appWidgetId);
            instanceStore.removeWidget(appWidgetId);
            if (widget != null) {
                String instanceId = widget.instanceId;
                if (instanceId != null) {
                    Instance instance = instanceStore.findInstance(instanceId);
                    // An instance no longer in use loses its device token
                    if (instance != null && !instance.notificationsEnabled && !instanceStore.isInstanceInUse(instance.id)) {
                        // isInstanceInUse is asked after removal, so the deleted widget no longer
                        // counts; the sync task receives the instance as it was before the copy.
                        instanceStore.upsertInstance(Instance.copy(instance, null, null, false, false, false, null, null, 0L, false, null, null, 0L, 7167));
                        new Thread(new InstanceSyncTask(this, instance, 1)).start();
                    }
                }
            }
        }
        AppLockGate.updateRefreshSchedule(context);
    }

    @Override
    public final void onDisabled(Context context) {
        AppLockGate.updateRefreshSchedule(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget broadcasts still reach onUpdate, onDeleted and
        // the other callbacks.
        super.onReceive(context, intent);
        if (!Intrinsics.areEqual(intent.getAction(), "de.lanriren.adminapp.WIDGET_REFRESH")) {
            return;
        }
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // A refresh broadcast without a valid widget id is ignored.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        AppLockGate.refreshWidgets(context, appWidgetId);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            AppUtils.updateWidget(context, appWidgetManager, appWidgetId);
        }
        AppLockGate.refreshWidgets(context, 0);
        AppLockGate.updateRefreshSchedule(context);
    }
}
