/*
 * Runs as WorkManager background work. Each doWork call asks AppLockGate to refresh every stored
 * widget, passing 0, and reports success once that call returns.
 */
package de.lanriren.adminapp;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import core.AppLockGate;

// Periodic "widget_refresh" work (AppLockGate.updateRefreshSchedule): refreshes every stored widget.
public final class WidgetRefreshWorker extends Worker {

    public WidgetRefreshWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        AppLockGate.refreshWidgets(getApplicationContext(), 0);
        return Result.success();
    }
}
