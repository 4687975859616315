/*
 * Applies a choice from a settings dialog. Mode 0 stores whether biometric unlock happens at app
 * start, and mode 1 stores the lock grace period from the tapped row. Any other mode asks the
 * system to exempt this app from battery optimization. The two storing modes write to the
 * activity's preferences, close the dialog and then refresh the views. SettingsClickListener
 * builds the dialogs that use modes 0 and 1.
 */
package app.admin.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.lanriren.adminapp.SettingsActivity;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;
import core.AppLockGate;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final SettingsActivity activity;

    public SettingsDialogClickListener(SettingsActivity settingsActivity, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                SettingsActivity settingsActivity = this.activity;
                InstanceStore instanceStore = settingsActivity.prefs;
                if (instanceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Row 1 of the mode dialog is app start, so tapping it stores true and tapping row
                // 0 stores false.
                instanceStore.prefs.edit().putBoolean("biometric_at_app_start", which == 1).apply();
                // lockPending is reset on every pick, including a pick of the current choice.
                AppLockGate.lockPending = false;
                dialog.dismiss();
                settingsActivity.updateViews();
                return;
            case 1:
                SettingsActivity settingsActivity2 = this.activity;
                InstanceStore instanceStore2 = settingsActivity2.prefs;
                if (instanceStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // which is the tapped row. Rows are built in LOCK_GRACE_OPTIONS order, and an index
                // outside the list would throw.
                int minutes = ((Number) SettingsActivity.LOCK_GRACE_OPTIONS.get(which)).intValue();
                // For example, tapping row 2 stores whatever minutes sit at index 2 of
                // LOCK_GRACE_OPTIONS.
                instanceStore2.prefs.edit().putInt("lock_grace_minutes", minutes).apply();
                dialog.dismiss();
                settingsActivity2.updateViews();
                return;
            default:
                try {
                    SettingsActivity settingsActivity3 = this.activity;
                    // The package: URI names this app's own package. If no activity can take the
                    // intent, the exception goes to wrapException instead of escaping the click.
                    settingsActivity3.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + settingsActivity3.getPackageName())));
                    return;
                } catch (Throwable th) {
                    AppUtils.wrapException(th);
                    return;
                }
        }
    }
}
