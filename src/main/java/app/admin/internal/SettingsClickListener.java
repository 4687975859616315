/*
 * Opens the flow behind each settings button, chosen by the action number: a reset confirmation,
 * an update check on UpdateManager's executor, time pickers for the start and end of quiet hours,
 * single-choice dialogs for the lock grace period and biometric mode, closing the screen, or a
 * save of the current instance followed by a toast. Dialogs preselect the value read from the
 * activity's preference store. They pass the user's pick to TimeSetListener with
 * QuietTimeCallback, or to SettingsDialogClickListener, which saves it and refreshes the views.
 * Branches that read prefs throw if the activity has not set it yet.
 */
package app.admin.internal;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import common.ActionRunnable;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Click listener for the settings buttons; action selects the handler.
public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int action) {
        this.action = action;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SettingsActivity settingsActivity = this.activity;
                // The reset work goes to the dialog as ActivityAction with mode 2 instead of
                // running here.
                settingsActivity.showConfirmDialog(R.string.dialog_reset_title, R.string.dialog_reset_message, new ActivityAction(settingsActivity, 2));
                return;
            case 1:
                SettingsActivity settingsActivity1 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity1, "activity");
                // A weak reference lets the screen be collected if it closes during the check.
                // Each click replaces the reference, and checkStarted is set before the job is
                // queued on the executor.
                UpdateManager.activityRef = new WeakReference<>(settingsActivity1);
                UpdateManager.checkStarted.set(true);
                UpdateManager.executor.execute(new ActionRunnable(2, settingsActivity1));
                return;
            case 2:
                SettingsActivity settingsActivity2 = this.activity;
                InstanceStore instanceStore = settingsActivity2.prefs;
                if (instanceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The default of 1320 minutes is 22:00. / and % split it into hour 22 and minute 0
                // for the picker, whose last argument selects the 24-hour view.
                int fromMinutes = instanceStore.prefs.getInt("quiet_from", 1320);
                // Mode 1 stores quiet_from, and TimeSetListener turns the picked time back into
                // minutes.
                QuietTimeCallback fromCallback = new QuietTimeCallback(settingsActivity2, 1);
                new TimePickerDialog(settingsActivity2, new TimeSetListener(fromCallback), fromMinutes / 60, fromMinutes % 60, true).show();
                return;
            case 3:
                SettingsActivity settingsActivity3 = this.activity;
                InstanceStore instanceStore2 = settingsActivity3.prefs;
                if (instanceStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The default of 420 splits into 7 and 0, which is 07:00. Mode 0 below stores
                // quiet_to.
                int toMinutes = instanceStore2.prefs.getInt("quiet_to", 420);
                QuietTimeCallback toCallback = new QuietTimeCallback(settingsActivity3, 0);
                new TimePickerDialog(settingsActivity3, new TimeSetListener(toCallback), toMinutes / 60, toMinutes % 60, true).show();
                return;
            case 4:
                SettingsActivity settingsActivity4 = this.activity;
                InstanceStore instanceStore3 = settingsActivity4.prefs;
                if (instanceStore3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                int graceMinutes = instanceStore3.prefs.getInt("lock_grace_minutes", 5);
                List options = SettingsActivity.LOCK_GRACE_OPTIONS;
                // indexOf gives -1 for a stored value that is not in LOCK_GRACE_OPTIONS, and that
                // preselects row 0; a value in the list preselects its own row.
                Integer foundIndex = Integer.valueOf(options.indexOf(Integer.valueOf(graceMinutes)));
                Integer index = foundIndex.intValue() >= 0 ? foundIndex : null;
                int selected = index != null ? index.intValue() : 0;
                // One label is built per option, in list order. Mode 1 of
                // SettingsDialogClickListener relies on that order to map the tapped row back to
                // minutes.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                Iterator it = options.iterator();
                while (it.hasNext()) {
                    int minutes = ((Number) it.next()).intValue();
                    // 0, 1, 5 and 15 minutes have their own labels; any other option shows the
                    // session label.
                    labels.add(settingsActivity4.getString(minutes != 0 ? minutes != 1 ? minutes != 5 ? minutes != 15 ? R.string.pref_lock_grace_session : R.string.pref_lock_grace_15 : R.string.pref_lock_grace_5 : R.string.pref_lock_grace_1 : R.string.pref_lock_grace_immediately));
                }
                String[] labelArray = (String[]) labels.toArray(new String[0]);
                MaterialAlertDialogBuilder graceBuilder = new MaterialAlertDialogBuilder(settingsActivity4);
                graceBuilder.setTitle(R.string.pref_lock_grace);
                SettingsDialogClickListener graceListener = new SettingsDialogClickListener(settingsActivity4, 1);
                // Picking a row saves and closes the dialog through graceListener; the dialog has
                // only a Cancel button.
                graceBuilder.setSingleChoiceItems(labelArray, selected, graceListener);
                graceBuilder.setNegativeButton(R.string.dialog_cancel, null);
                graceBuilder.show();
                return;
            case 5:
                String[] choices = {this.activity.getString(R.string.pref_biometric_mode_per_instance), this.activity.getString(R.string.pref_biometric_mode_app_start)};
                MaterialAlertDialogBuilder modeBuilder = new MaterialAlertDialogBuilder(this.activity);
                modeBuilder.setTitle(R.string.pref_biometric_mode);
                InstanceStore instanceStore4 = this.activity.prefs;
                if (instanceStore4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Row 1 is the app-start choice. This matches the which == 1 test whose result
                // mode 0 of SettingsDialogClickListener stores.
                int biometricChoice = instanceStore4.isBiometricAtAppStart() ? 1 : 0;
                SettingsDialogClickListener modeListener = new SettingsDialogClickListener(this.activity, 0);
                modeBuilder.setSingleChoiceItems(choices, biometricChoice, modeListener);
                modeBuilder.setNegativeButton(R.string.dialog_cancel, null);
                modeBuilder.show();
                return;
            case 6:
                this.activity.finish();
                return;
            default:
                // Every action above 6 ends up here and finishes with the credentials-cleared
                // toast.
                SettingsActivity settingsActivity5 = this.activity;
                Instance instance = settingsActivity5.findInstance();
                if (instance != null) {
                    InstanceStore instanceStore5 = settingsActivity5.prefs;
                    if (instanceStore5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The save runs only for a found instance, but the button update and toast happen
                    // either way.
                    instanceStore5.upsertInstance(Instance.copy(instance, null, null, false, false, false, null, null, 0L, false, null, null, 0L, 7999));
                }
                settingsActivity5.updateCredentialsButton();
                Toast.makeText(settingsActivity5, R.string.credentials_cleared_toast, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
