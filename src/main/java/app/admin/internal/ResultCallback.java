/*
 * Receives results for the settings screen. Mode 0 handles the return from an activity launched
 * for a result by redrawing the views. Any other mode takes the Boolean answer to the notification
 * permission request. A grant starts TaskRunnable with code 5 for the current instance on a new
 * thread, the same step SettingsToggleListener takes when the permission is already held; a denial
 * shows a long toast and redraws the views.
 */
package app.admin.internal;

import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import app.work2.TaskRunnable;

public final class ResultCallback implements ActivityResultCallback {
    public final int mode;
    public final SettingsActivity activity;

    public ResultCallback(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.mode) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(result, "it");
                settingsActivity.updateViews();
                break;
            default:
                // A null Boolean would throw on unboxing.
                boolean granted = (Boolean) obj;
                if (granted) {
                    Instance instance = settingsActivity.findInstance();
                    if (instance != null) {
                        new Thread(new TaskRunnable(settingsActivity, 5, instance)).start();
                    }
                } else {
                    Toast.makeText(settingsActivity, R.string.notifications_permission_denied, Toast.LENGTH_LONG).show();
                    settingsActivity.updateViews();
                }
                break;
        }
    }
}
