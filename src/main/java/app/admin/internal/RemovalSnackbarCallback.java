/*
 * Postpones the cleanup of a removed instance until its undo snackbar is gone. Nothing is cleared
 * while the bar shows, and the cookie expiry and device unregistration run only for a dismissal
 * other than the undo action.
 */
package app.admin.internal;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import core.AppLockGate;

/**
 * Holds one instance; the reference is fixed at construction.
 * As the undo snackbar's callback it finishes the removal once the bar goes away without undo:
 * the instance's session is cleared and, with a device token, the device is unregistered.
 */
public final class RemovalSnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    public final Instance instance;

    public RemovalSnackbarCallback(Instance instance) {
        this.instance = instance;
    }

    @Override
    public void onDismissed(Snackbar bar, int event) {
        // Undo (the action) has already put the instance back.
        if (event == DISMISS_EVENT_ACTION) {
            return;
        }
        AppLockGate.clearSession(instance.url);
        if (instance.notifyToken != null) {
            // InstanceSyncTask kind 0 runs on its own thread, so this callback does not wait for
            // the unregistration.
            new Thread(new InstanceSyncTask(bar, instance, 0)).start();
        }
    }
}
