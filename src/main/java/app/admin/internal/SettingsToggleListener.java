/*
 * Saves each settings switch change as it happens. Switches 1 to 5 write app-wide preference
 * flags, switches 6 to 8 save an edited copy of the current instance, and switch 0 turns
 * notifications for the current instance on or off. Turning notifications on may first go through
 * the permission launcher, whose granted answer in ResultCallback starts the same TaskRunnable.
 * Turning them off may unregister the device before saving the instance. Branches that need the
 * current instance do nothing when findInstance returns null, and every branch that reads prefs
 * throws if it is not yet set.
 */
package app.admin.internal;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.util.AppUtils;
import de.lanriren.adminapp.NotificationService;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import app.work2.TaskRunnable;

// Checked-change listener for the settings switches; switchId selects the setting.
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int switchId;
    public final SettingsActivity target;

    /** switchIds above 8 do nothing. */
    public SettingsToggleListener(SettingsActivity target, int switchId) {
        this.switchId = switchId;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Set only on the switch-off path: the instance's notifyToken when it is still in use,
        // otherwise null.
        String token;
        switch (this.switchId) {
            case 0:
                SettingsActivity settingsActivity = this.target;
                if (isChecked) {
                    // From API 33, posting notifications needs a runtime permission. When it is
                    // not granted, a request is launched and this
                    // change goes no further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // A permission that was denied and one that was never asked for both count
                        // as not granted here.
                        if (ContextCompat.checkSelfPermission(settingsActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            settingsActivity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                            break;
                        }
                    }
                    // Reached when the switch is turned on with the permission already held, or on
                    // API levels below 33.
                    Instance instance = settingsActivity.findInstance();
                    if (instance != null) {
                        // Code 5 runs on a new thread with the current instance. Without a current
                        // instance nothing starts, and this path saves nothing either way.
                        new Thread(new TaskRunnable(settingsActivity, 5, instance)).start();
                    }
                } else {
                    // Switching off without a current instance does nothing: no unregister, save,
                    // toast or refresh.
                    Instance instance2 = settingsActivity.findInstance();
                    if (instance2 != null) {
                        InstanceStore instanceStore = settingsActivity.prefs;
                        if (instanceStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Read once and used twice: to decide whether to unregister and which
                        // token to keep.
                        boolean inUse = instanceStore.isInstanceInUse(instance2.id);
                        if (!inUse) {
                            // Unregistering runs on its own thread, so the save and toast below do
                            // not wait for it and can finish before it does.
                            new Thread(new InstanceSyncTask(settingsActivity, instance2, 0)).start();
                        }
                        InstanceStore instanceStore2 = settingsActivity.prefs;
                        if (instanceStore2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // For example, an instance not in use starts an unregister and its saved
                        // copy gets a null token; one still in use keeps its token and is not
                        // unregistered.
                        if (inUse) {
                            token = instance2.notifyToken;
                        } else {
                            token = null;
                        }
                        // Saves a copy of the instance carrying the chosen token.
                        instanceStore2.upsertInstance(Instance.copy(instance2, null, null, false, false, false, null, null, 0L, false, token, null, 0L, 6655));
                        // Order: the record is saved first, then notification state and the poll
                        // schedule are refreshed, then the short toast and the
                        // views.
                        NotificationService.sync(settingsActivity);
                        AppUtils.scheduleNotificationPoll(settingsActivity);
                        Toast.makeText(settingsActivity, R.string.notifications_disabled, Toast.LENGTH_SHORT).show();
                        settingsActivity.updateViews();
                        break;
                    }
                }
                break;
            case 1:
                SettingsActivity settingsActivity2 = this.target;
                InstanceStore instanceStore3 = settingsActivity2.prefs;
                if (instanceStore3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Stored only; unlike switch 4, no view refresh follows.
                instanceStore3.prefs.edit().putBoolean("always_show_picker", isChecked).apply();
                break;
            case 2:
                SettingsActivity settingsActivity3 = this.target;
                InstanceStore instanceStore4 = settingsActivity3.prefs;
                if (instanceStore4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                instanceStore4.prefs.edit().putBoolean("auto_update_check", isChecked).apply();
                break;
            case 3:
                SettingsActivity settingsActivity4 = this.target;
                InstanceStore instanceStore5 = settingsActivity4.prefs;
                if (instanceStore5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The flag is stored and also applied to the current window at once. FLAG_SECURE blocks
                // screenshots of this window.
                instanceStore5.prefs.edit().putBoolean("secure_screen", isChecked).apply();
                if (!isChecked) {
                    settingsActivity4.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    break;
                } else {
                    // Passing FLAG_SECURE as both value and mask sets just that flag and leaves
                    // the window's other flags as they were.
                    settingsActivity4.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    break;
                }
            case 4:
                SettingsActivity settingsActivity5 = this.target;
                InstanceStore instanceStore6 = settingsActivity5.prefs;
                if (instanceStore6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                instanceStore6.prefs.edit().putBoolean("quiet_enabled", isChecked).apply();
                // The views are redrawn after the flag is saved; apply() has already updated the
                // in-memory preferences.
                settingsActivity5.updateViews();
                break;
            case 5:
                SettingsActivity settingsActivity6 = this.target;
                InstanceStore instanceStore7 = settingsActivity6.prefs;
                if (instanceStore7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                instanceStore7.prefs.edit().putBoolean("clear_sessions_on_exit", isChecked).apply();
                break;
            case 6:
                // Switches 6, 7 and 8 each pass isChecked in a different argument of
                // Instance.copy; with no current instance they save nothing.
                SettingsActivity settingsActivity7 = this.target;
                Instance instance3 = settingsActivity7.findInstance();
                if (instance3 != null) {
                    InstanceStore instanceStore8 = settingsActivity7.prefs;
                    if (instanceStore8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    instanceStore8.upsertInstance(Instance.copy(instance3, null, null, isChecked, false, false, null, null, 0L, false, null, null, 0L, 8183));
                    break;
                }
                break;
            case 7:
                SettingsActivity settingsActivity8 = this.target;
                Instance instance4 = settingsActivity8.findInstance();
                if (instance4 != null) {
                    InstanceStore instanceStore9 = settingsActivity8.prefs;
                    if (instanceStore9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Turning this on copies the instance's current email and password into the
                    // saved record; turning it off passes null for both.
                    instanceStore9.upsertInstance(Instance.copy(instance4, null, null, false, isChecked, false, isChecked ? instance4.email : null, isChecked ? instance4.password : null, 0L, false, null, null, 0L, 7983));
                    // Button visibility is recomputed after this change.
                    settingsActivity8.updateCredentialsButton();
                    break;
                }
                break;
            case 8:
                SettingsActivity settingsActivity9 = this.target;
                Instance instance5 = settingsActivity9.findInstance();
                if (instance5 != null) {
                    InstanceStore instanceStore10 = settingsActivity9.prefs;
                    if (instanceStore10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    instanceStore10.upsertInstance(Instance.copy(instance5, null, null, false, false, isChecked, null, null, 0L, false, null, null, 0L, 8159));
                    break;
                }
                break;
        }
    }
}
