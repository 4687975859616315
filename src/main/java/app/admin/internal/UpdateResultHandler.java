/*
 * Reports the outcome of an update check on the activity: a failure toast for a null result, an
 * up-to-date toast naming the offered version, or the update dialog for a newer version.
 */
package app.admin.internal;

import android.app.Activity;
import android.widget.Toast;

import de.lanriren.adminapp.R;

public final class UpdateResultHandler implements Runnable {
    public final Activity activity;
    public final Manifest update;
    public final long installedVersion;

    public UpdateResultHandler(Activity activity, Manifest update, long installedVersion) {
        this.activity = activity;
        this.update = update;
        this.installedVersion = installedVersion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        Manifest update = this.update;
        long installedVersion = this.installedVersion;
        // Returns early so that no toast or dialog is raised for a closing screen.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (update == null) {
            Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // Equal version codes count as current: installed 41 with 41 offered shows the up-to-date
        // toast.
        if (update.versionCode <= installedVersion) {
            Toast.makeText(activity, activity.getString(R.string.update_up_to_date, update.versionName), Toast.LENGTH_SHORT).show();
            return;
        }
        UpdateManager.cachedUpdate = update;
        // Cleared so that the dialog shows even if it was skipped before.
        UpdateManager.suppressed = false;
        UpdateManager.showPendingDialog();
    }
}
