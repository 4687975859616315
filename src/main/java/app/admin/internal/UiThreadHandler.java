/*
 * Bridges a progress producer to the UI. Each call unboxes an Integer and posts a ProgressUpdate
 * carrying it and the callback via runOnUiThread, so the callback runs on the UI thread.
 */
package app.admin.internal;

import android.app.Activity;

import app.ui.ProgressUpdate;
import app.work.ProgressCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Forwards each progress value to the UI thread. */
public final class UiThreadHandler implements Function1 {
    public final Activity $activity;
    public final ProgressCallback $callback;

    public UiThreadHandler(Activity activity, ProgressCallback callback) {
        this.$activity = activity;
        this.$callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        // The value must be a non-null Integer; anything else throws during the cast or the
        // unboxing.
        int progress = (Integer) value;
        $activity.runOnUiThread(new ProgressUpdate(progress, $callback));
        return Unit.INSTANCE;
    }
}
