/*
 * The constructor's argument order selects the kind: Instance first gives kind 0, MainActivity
 * first gives kind 1. Kind 0 runs on a worker thread and calls checkReachability on the instance
 * URL. Only a FOREIGN result posts a kind-1 runnable through runOnUiThread. Kind 1 blanks the web
 * view and shows a dialog whose button uses ConfirmDialogListener kind 1 to open the instance
 * list.
 */
package app.admin.internal;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.AppUtils;
import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;

/**
 * Kind 0 (background): checks whether the instance is foreign and, if so, continues as kind 1
 * on the UI thread, which stops the page and shows a dialog leading back to the instance list.
 */
public final class InstanceStatusRunnable implements Runnable {
    public final int kind;
    public final Instance instance;
    public final MainActivity activity;

    public InstanceStatusRunnable(Instance instance, MainActivity activity) {
        kind = 0;
        this.instance = instance;
        this.activity = activity;
    }

    public InstanceStatusRunnable(MainActivity activity, Instance instance) {
        kind = 1;
        this.activity = activity;
        this.instance = instance;
    }

    @Override
    public final void run() {
        Instance instance = this.instance;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    // Any result other than FOREIGN ends the check without touching the UI.
                    if (AppUtils.checkReachability(instance.url) == ReachabilityStatus.FOREIGN) {
                        activity.runOnUiThread(new InstanceStatusRunnable(activity, instance));
                    }
                    return;
                }
            default:
                {
                    // The check can finish after the screen was closed; in that case no dialog is
                    // built for an activity that is finishing or destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.binding.webView.stopLoading();
                        // Loading about:blank removes the foreign page, so it is no longer visible
                        // behind the dialog.
                        activity.binding.webView.loadUrl("about:blank");
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(R.string.foreign_instance_title);
                        builder.setMessage(activity.getString(R.string.foreign_instance_message, instance.getDisplayLabel()));
                        // The dialog cannot be cancelled with back or an outside tap, so the
                        // button is the only way out.
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.list_back, new ConfirmDialogListener(1, activity));
                        builder.show();
                    }
                    return;
                }
        }
    }
}
