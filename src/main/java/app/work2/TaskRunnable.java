/*
 * Runs one of fourteen numbered tasks chosen by kind, or a default task, casting its two untyped
 * slots to the types that kind expects. Several kinds split work across threads. Kind 5 registers
 * a device and then hands the result to kind 6 on the UI thread. Kind 7 checks reachability and
 * passes the status to CallbackRunnable kind 1, and kind 9 loads storefronts and posts them
 * through the activity's handler to CallbackRunnable kind 3. Other kinds connect to WorkManager
 * internals, font and constraint callbacks, and back-press handling, and the default schedules a
 * DeferredTask after a short random delay.
 */
package app.work2;

import app.activity.BackInvokerObserver;
import app.admin.internal.DeferredTask;
import app.admin.internal.DeviceRegistration;
import app.admin.internal.Instance;
import app.admin.internal.Manifest;
import app.admin.internal.MultiActionDialogListener;
import app.admin.internal.OnCancelHandler;
import app.admin.internal.OnDismissHandler;
import app.admin.internal.ReachabilityStatus;
import app.admin.internal.ServerException;
import app.admin.internal.SettingsDialogClickListener;
import app.admin.internal.SkipUpdateListener;
import app.admin.internal.UpdateManager;
import app.lang.FailureMarker;
import app.result.ResultUtils;
import app.util.AppUtils;

import de.lanriren.adminapp.NotificationService;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;
import de.lanriren.adminapp.SetupActivity;
import de.lanriren.adminapp.WidgetConfigActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.AbstractFuture;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/** Runs one of several deferred tasks, selected by {@link #kind}. */
public final class TaskRunnable implements Runnable {
    /**
     * Kinds 0 to 13 have their own cases, and any other value runs the default branch.
     */
    public final int kind;
    /**
     * Each branch casts first and second itself; for example, kind 5 expects a SettingsActivity
     * first and an Instance second.
     */
    public final Object first;
    public final Object second;

    /**
     * Unlike CallbackRunnable, kind is the middle argument here.
     */
    public TaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Processor processor = (Processor) this.first;
                WorkGenerationalId workGenerationalId = (WorkGenerationalId) this.second;
                // Under processor.mLock, every outer listener is told this generation executed,
                // always with reschedule false.
                synchronized (processor.mLock) {
                    Iterator it = processor.mOuterListeners.iterator();
                    while (it.hasNext()) {
                        ((ExecutionListener) it.next()).onExecuted(workGenerationalId, false);
                    }
                }
                return;
            case 1:
                WorkerWrapper workerWrapper = (WorkerWrapper) this.first;
                ListenableFuture future = (SettableFuture) this.second;
                // The outer future is cancelled only when the worker's result future holds a
                // Cancellation; otherwise nothing happens.
                if (workerWrapper.mWorkerResultFuture.value instanceof AbstractFuture.Cancellation) {
                    future.cancel(true);
                    return;
                }
                return;
            case 2:
                TimeLimiter timeLimiter = (TimeLimiter) this.first;
                StartStopToken token = (StartStopToken) this.second;
                // Stops the work identified by the token with the timeout stop reason.
                timeLimiter.launcher.stopWork(token, WorkInfo.STOP_REASON_TIMEOUT);
                return;
            case 3:
                ResourcesCompat.FontCallback fontCallback = (ResourcesCompat.FontCallback) this.first;
                // The typeface is delivered on whichever thread runs this task.
                fontCallback.onFontRetrieved((Typeface) this.second);
                return;
            case 4:
                Iterable listeners = (List) this.first;
                ConstraintTracker tracker = (ConstraintTracker) this.second;
                Iterator it2 = listeners.iterator();
                while (it2.hasNext()) {
                    ((ConstraintListener) it2.next()).onConstraintChanged(tracker.currentState);
                }
                return;
            case 5:
                Instance instance = (Instance) this.second;
                Object registration;
                try {
                    // Catching Throwable turns any registration error into a wrapped result, so
                    // kind 6 always runs.
                    registration = AppUtils.registerDevice(instance);
                } catch (Throwable error) {
                    registration = AppUtils.wrapException(error);
                }
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                // The result moves to the UI thread as kind 6, with the activity first and the
                // result second.
                settingsActivity.runOnUiThread(new TaskRunnable(settingsActivity, 6, registration));
                return;
            case 6:
                SettingsActivity settingsActivity2 = (SettingsActivity) this.first;
                // Nothing is done once the activity is finishing or destroyed.
                if (settingsActivity2.isFinishing() || settingsActivity2.isDestroyed()) return;
                Object result = this.second;
                if (!(result instanceof FailureMarker)) {
                    DeviceRegistration deviceRegistration = (DeviceRegistration) result;
                    Instance findInstance = settingsActivity2.findInstance();
                    if (findInstance != null) {
                        // Stores the registration token and latestId on the matching saved
                        // instance. If findInstance returns null nothing is saved, but the rest of
                        // the setup still runs.
                        settingsActivity2.prefs.upsertInstance(Instance.copy(findInstance, null, null, false, false, false, null, null, 0L, true, deviceRegistration.token, null, deviceRegistration.latestId, 2559));
                    }
                    // Notification channels are created before the service sync and the poll
                    // scheduling.
                    AppUtils.createNotificationChannels(settingsActivity2);
                    NotificationService.sync(settingsActivity2);
                    AppUtils.scheduleNotificationPoll(settingsActivity2);
                    Toast.makeText(settingsActivity2, R.string.notifications_enabled, Toast.LENGTH_SHORT).show();
                    PowerManager powerManager = settingsActivity2.getSystemService(PowerManager.class);
                    // The battery-optimisation prompt appears only when the app is not already
                    // exempt; a null PowerManager skips it.
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(settingsActivity2.getPackageName())) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(settingsActivity2);
                        builder.setTitle(R.string.background_tracking_title);
                        builder.setMessage(R.string.background_tracking_message);
                        builder.setNegativeButton(R.string.action_skip, null);
                        builder.setPositiveButton(R.string.action_enable, new SettingsDialogClickListener(settingsActivity2, 2));
                        builder.show();
                    }
                }
                Throwable failure = ResultUtils.getFailure(result);
                if (failure != null) {
                    // The error toast follows the exception type: ServerException first, then
                    // IOException, and otherwise a generic message.
                    Toast.makeText(settingsActivity2, failure instanceof ServerException ? R.string.notifications_registration_server_error : failure instanceof IOException ? R.string.notifications_registration_network_error : R.string.notifications_registration_failed, Toast.LENGTH_LONG).show();
                }
                // The views refresh after both success and failure.
                settingsActivity2.updateViews();
                return;
            case 7:
                String url = (String) this.first;
                // The reachability check runs on the thread running this task, and its status then
                // goes to the UI thread as CallbackRunnable kind 1, with the URL passed as the
                // third slot.
                ReachabilityStatus status = AppUtils.checkReachability(url);
                Activity activity = (SetupActivity) this.second;
                activity.runOnUiThread(new CallbackRunnable(activity, status, url, 1));
                return;
            case 8:
                Activity activity2 = (Activity) this.first;
                Manifest manifest = (Manifest) this.second;
                // The static installing flag is set before the dialog is shown, so another kind 8
                // run while it is true shows no second dialog; a suppressed flag skips the dialog
                // entirely.
                if (!activity2.isFinishing() && !activity2.isDestroyed() && !UpdateManager.suppressed && !UpdateManager.installing) {
                    UpdateManager.installing = true;
                    MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(activity2);
                    builder2.setTitle(R.string.update_available_title);
                    builder2.setMessage(activity2.getString(R.string.update_available_msg, manifest.versionName));
                    builder2.setPositiveButton(R.string.update_install, new MultiActionDialogListener(activity2, 2, manifest));
                    builder2.setNegativeButton(R.string.update_skip, new SkipUpdateListener());
                    builder2.setOnCancelListener(new OnCancelHandler());
                    builder2.setOnDismissListener(new OnDismissHandler());
                    builder2.show();
                }
                return;
            case 9:
                WidgetConfigActivity widgetConfigActivity = (WidgetConfigActivity) this.first;
                Instance instance2 = (Instance) this.second;
                Object storefronts;
                try {
                    // Either the loaded storefronts or the wrapped failure is passed on, so
                    // CallbackRunnable kind 3 always receives a result.
                    storefronts = widgetConfigActivity.loadStorefronts(instance2);
                } catch (Throwable loadError) {
                    storefronts = AppUtils.wrapException(loadError);
                }
                widgetConfigActivity.handler.post(new CallbackRunnable(widgetConfigActivity, instance2, storefronts, 3));
                return;
            case 10:
                WorkForegroundRunnable foregroundRunnable = (WorkForegroundRunnable) this.first;
                SettableFuture foregroundFuture = (SettableFuture) this.second;
                // If the foreground runnable's future was cancelled, the cancellation is passed
                // on; otherwise the outer future follows the supplied result future.
                if (!(foregroundRunnable.mFuture.value instanceof AbstractFuture.Cancellation)) {
                    foregroundFuture.setFuture(foregroundRunnable.resultSupplier.get());
                    return;
                } else {
                    foregroundFuture.cancel(true);
                    return;
                }
            case 11:
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.first;
                ListenableFuture innerFuture = (ListenableFuture) this.second;
                synchronized (worker.lock) {
                    // The flag check and the completion both happen under worker.lock, so they cannot
                    // interleave with other holders of that lock.
                    if (worker.areConstraintsUnmet) {
                        // With unmet constraints the worker completes as Retry instead of adopting
                        // the inner future's outcome.
                        worker.future.set(new ListenableWorker.Result.Retry());
                    } else {
                        worker.future.setFuture(innerFuture);
                    }
                }
                return;
            case 12:
                ComponentActivity componentActivity = (ComponentActivity) this.first;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) this.second;
                // The observer is attached to the activity's lifecycle, which links the dispatcher
                // to that activity.
                BackInvokerObserver observer = new BackInvokerObserver(dispatcher, componentActivity);
                componentActivity.getLifecycle().addObserver(observer);
                return;
            case 13:
                SerialExecutorImpl serialExecutor = (SerialExecutorImpl) this.first;
                Runnable task = (Runnable) this.second;
                // scheduleNext runs whether or not the task throws.
                try {
                    task.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            default:
                // createAsync gives a main-looper handler whose messages are asynchronous.
                Handler mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999 and the delay falls
                // between 5000 and 5999 ms.
                int delayMs = new Random().nextInt(Math.max(1000, 1)) + 5000;
                Context applicationContext = (Context) this.second;
                mainHandler.postDelayed(new DeferredTask(applicationContext, 3), delayMs);
                return;
        }
    }
}
