/*
 * Shows and edits settings in one of two modes, chosen by the boolean "general" intent extra:
 * app-wide options kept in the preferences inside InstanceStore, or the options of one Instance.
 * That Instance is named by the "instance_id" extra or by the stored active id. onCreate resolves
 * the mode and id, binds every view by hand, hides the section of the other mode and fills the
 * controls through updateViews. onResume calls updateViews again. Switches and rows get listener
 * objects built from this activity and an integer, and instance rows also get the Instance read
 * during that refresh.
 */
package de.lanriren.adminapp;

import app.admin.internal.NotificationEvents;
import app.admin.internal.SettingsToggleListener;
import app.admin.internal.SettingsClickListener;
import app.admin.internal.ItemActionListener;
import app.admin.internal.QuietTypeToggleListener;
import app.admin.internal.ResultCallback;
import app.admin.internal.InstanceStore;
import app.admin.internal.ConfirmDialogListener;
import app.admin.internal.Instance;

import app.util.AppUtils;

import databinding.SettingsBinding;

import app.lang.FailureMarker;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.google.android.material.checkbox.MaterialCheckBox;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.viewbinding.ViewBindings;

/**
 * Reads of binding, prefs and instanceId sit behind null checks that throw
 * UninitializedPropertyAccessException naming the field. Using one of them before onCreate assigns
 * it therefore fails with that name rather than a bare NullPointerException.
 */
public final class SettingsActivity extends AppCompatActivity {
    /**
     * Values that line up with the lock_grace_minutes switch in updateViews. 0, 1, 5 and 15 each
     * have their own label there, while -1, like any value outside those four, gets the session
     * label.
     */
    public static final List LOCK_GRACE_OPTIONS = CollectionsKt.listOf(new Integer[]{0, 1, 5, 15, -1});

    /**
     * Hand-built view binding, assigned in onCreate only after every required view was found. It
     * stays null when onCreate finishes early, which is what onResume tests.
     */
    public SettingsBinding binding;
    /**
     * Store from InstanceStore.Companion.getInstance. Its prefs field holds the key-value settings
     * read on this screen, and the store also lists, finds and upserts Instance records.
     */
    public InstanceStore prefs;
    /**
     * Id of the edited instance: the empty string in general mode, otherwise the intent extra or
     * the stored active id, with the empty string as the last fallback.
     */
    public String instanceId;
    /**
     * True only when the intent carried general=true. It decides which branch of updateViews runs
     * and which layout section onCreate hides.
     */
    public boolean generalMode;

    /**
     * Registered during construction, because AndroidX requires registerForActivityResult to run
     * before the activity reaches STARTED. Results go to a ResultCallback built with this activity
     * and 0.
     */
    public final ActivityResultLauncher editAddressLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ResultCallback(this, 0));

    /**
     * Uses the RequestPermission contract: the launcher takes a permission name and hands the
     * Boolean grant result to a ResultCallback built with this activity and 1.
     */
    public final ActivityResultLauncher notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ResultCallback(this, 1));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = InstanceStore.Companion.getInstance(this);
        this.generalMode = this.getIntent().getBooleanExtra("general", false);
        // Outside general mode, the instance_id extra takes precedence. Without it,
        // active_instance_id from the store's preferences is used, and when that key is absent too
        // the id becomes the empty string.
        String resolvedId;
        if (!this.generalMode) {
            String extra = this.getIntent().getStringExtra("instance_id");
            if (extra != null) {
                resolvedId = extra;
            } else {
                InstanceStore store = this.prefs;
                // prefs was assigned a few statements above, so this only guards the
                // late-initialized property. The throw null is never reached because
                // throwUninitializedPropertyAccessException always throws.
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }

                resolvedId = store.prefs.getString("active_instance_id", null);
                if (resolvedId == null) {
                    resolvedId = "";
                }
            }
        } else {
            resolvedId = "";
        }

        this.instanceId = resolvedId;
        // General mode skips the lookup entirely. Instance mode needs the resolved id to match a
        // stored Instance before any layout work is done.
        if (this.generalMode || this.findInstance() != null) {
            // Inflated with a null parent and attachToRoot false. The view becomes the content
            // view only after every lookup in the block below succeeds.
            View view = this.getLayoutInflater().inflate(R.layout.activity_settings, null, false);
            // Overwritten before each lookup, so after a break it holds the id of the view that
            // was not found.
            int missingId = R.id.alwaysShowPickerSwitch;
            // Look up every required view; the first one missing aborts with its resource name.
            bind: {
                missingId = R.id.alwaysShowPickerSwitch;
                MaterialSwitch alwaysShowPickerSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.alwaysShowPickerSwitch);
                if (alwaysShowPickerSwitch == null) break bind;
                missingId = R.id.appSection;
                LinearLayout generalOnlySection = (LinearLayout) ViewBindings.findChildViewById(view, R.id.appSection);
                if (generalOnlySection == null) break bind;
                missingId = R.id.autoUpdateSwitch;
                MaterialSwitch autoUpdateSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.autoUpdateSwitch);
                if (autoUpdateSwitch == null) break bind;
                missingId = R.id.biometricHint;
                TextView biometricHintText = (TextView) ViewBindings.findChildViewById(view, R.id.biometricHint);
                if (biometricHintText == null) break bind;
                missingId = R.id.biometricRow;
                LinearLayout biometricRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.biometricRow);
                if (biometricRow == null) break bind;
                missingId = R.id.biometricStatus;
                TextView biometricStatusText = (TextView) ViewBindings.findChildViewById(view, R.id.biometricStatus);
                if (biometricStatusText == null) break bind;
                missingId = R.id.biometricSwitch;
                MaterialSwitch biometricSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.biometricSwitch);
                if (biometricSwitch == null) break bind;
                missingId = R.id.checkUpdatesButton;
                MaterialButton checkUpdatesButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.checkUpdatesButton);
                if (checkUpdatesButton == null) break bind;
                missingId = R.id.clearSessionsSwitch;
                MaterialSwitch clearSessionsSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.clearSessionsSwitch);
                if (clearSessionsSwitch == null) break bind;
                missingId = R.id.deleteButton;
                MaterialButton deleteButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.deleteButton);
                if (deleteButton == null) break bind;
                missingId = R.id.forgetCredentialsButton;
                MaterialButton credentialsButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.forgetCredentialsButton);
                if (credentialsButton == null) break bind;
                missingId = R.id.instanceSection;
                LinearLayout instanceOnlySection = (LinearLayout) ViewBindings.findChildViewById(view, R.id.instanceSection);
                if (instanceOnlySection == null) break bind;
                missingId = R.id.lockGraceRow;
                LinearLayout lockGraceRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.lockGraceRow);
                if (lockGraceRow == null) break bind;
                missingId = R.id.lockGraceText;
                TextView lockGraceText = (TextView) ViewBindings.findChildViewById(view, R.id.lockGraceText);
                if (lockGraceText == null) break bind;
                missingId = R.id.logoutButton;
                MaterialButton logoutButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.logoutButton);
                if (logoutButton == null) break bind;
                missingId = R.id.nameRow;
                LinearLayout renameRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.nameRow);
                if (renameRow == null) break bind;
                missingId = R.id.nameText;
                TextView labelText = (TextView) ViewBindings.findChildViewById(view, R.id.nameText);
                if (labelText == null) break bind;
                missingId = R.id.notificationsHeader;
                // The notifications header must exist, but it is not passed to SettingsBinding, so
                // only its presence is checked.
                if (ViewBindings.findChildViewById(view, R.id.notificationsHeader) == null) break bind;
                missingId = R.id.notificationsSwitch;
                MaterialSwitch notificationsSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.notificationsSwitch);
                if (notificationsSwitch == null) break bind;
                missingId = R.id.notifyTypesContainer;
                LinearLayout notifyTypesLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.notifyTypesContainer);
                if (notifyTypesLayout == null) break bind;
                missingId = R.id.quietContainer;
                LinearLayout quietLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.quietContainer);
                if (quietLayout == null) break bind;
                missingId = R.id.quietFromRow;
                LinearLayout quietFromRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.quietFromRow);
                if (quietFromRow == null) break bind;
                missingId = R.id.quietFromText;
                TextView quietFromText = (TextView) ViewBindings.findChildViewById(view, R.id.quietFromText);
                if (quietFromText == null) break bind;
                missingId = R.id.quietLoudTypes;
                LinearLayout loudTypesContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.quietLoudTypes);
                if (loudTypesContainer == null) break bind;
                missingId = R.id.quietSwitch;
                MaterialSwitch quietEnabledSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.quietSwitch);
                if (quietEnabledSwitch == null) break bind;
                missingId = R.id.quietToRow;
                LinearLayout quietToRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.quietToRow);
                if (quietToRow == null) break bind;
                missingId = R.id.quietToText;
                TextView quietToText = (TextView) ViewBindings.findChildViewById(view, R.id.quietToText);
                if (quietToText == null) break bind;
                missingId = R.id.resetButton;
                MaterialButton resetButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.resetButton);
                if (resetButton == null) break bind;
                missingId = R.id.saveCredentialsSwitch;
                MaterialSwitch saveCredentialsSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.saveCredentialsSwitch);
                if (saveCredentialsSwitch == null) break bind;
                missingId = R.id.secureScreenSwitch;
                MaterialSwitch secureScreenSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.secureScreenSwitch);
                if (secureScreenSwitch == null) break bind;
                missingId = R.id.serverRow;
                LinearLayout serverRow = (LinearLayout) ViewBindings.findChildViewById(view, R.id.serverRow);
                if (serverRow == null) break bind;
                missingId = R.id.serverUrlText;
                TextView urlText = (TextView) ViewBindings.findChildViewById(view, R.id.serverUrlText);
                if (urlText == null) break bind;
                missingId = R.id.stayLoggedInSwitch;
                MaterialSwitch stayLoggedInSwitch = (MaterialSwitch) ViewBindings.findChildViewById(view, R.id.stayLoggedInSwitch);
                if (stayLoggedInSwitch == null) break bind;
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar == null) break bind;
                missingId = R.id.versionText;
                TextView versionText = (TextView) ViewBindings.findChildViewById(view, R.id.versionText);
                if (versionText == null) break bind;

                // The layout root is cast to LinearLayout; a root of another type would throw
                // ClassCastException here.
                LinearLayout rootLayout = (LinearLayout) view;
                // Arguments are positional. Adding, removing or reordering a view here must follow
                // the SettingsBinding constructor order exactly, or views land in the wrong
                // fields.
                this.binding = new SettingsBinding(rootLayout, alwaysShowPickerSwitch, generalOnlySection,
                        autoUpdateSwitch, biometricHintText, biometricRow, biometricStatusText, biometricSwitch,
                        checkUpdatesButton, clearSessionsSwitch, deleteButton, credentialsButton,
                        instanceOnlySection, lockGraceRow, lockGraceText, logoutButton, renameRow, labelText,
                        notificationsSwitch, notifyTypesLayout, quietLayout, quietFromRow, quietFromText,
                        loudTypesContainer, quietEnabledSwitch, quietToRow, quietToText, resetButton,
                        saveCredentialsSwitch, secureScreenSwitch, serverRow, urlText, stayLoggedInSwitch,
                        toolbar, versionText);
                this.setContentView(rootLayout);
                SettingsBinding current = this.binding;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The toolbar and the root get opposite flag sets in AppUtils.applyInsetsPadding:
                // true,false,false for the toolbar and false,true,true for the root.
                AppUtils.applyInsetsPadding(current.toolbar, true, false, false);
                current = this.binding;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                LinearLayout root = current.root;
                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                AppUtils.applyInsetsPadding(root, false, true, true);
                current = this.binding;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Clicks on the toolbar's navigation icon go to a SettingsClickListener built with
                // this activity and 6.
                current.toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 6));
                current = this.binding;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                Object versionResult;
                try {
                    // The package lookup is wrapped so that a failure does not stop setup. The
                    // caught Throwable is turned into a result value by AppUtils.wrapException
                    // instead of propagating.
                    versionResult = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                } catch (Throwable error) {
                    versionResult = AppUtils.wrapException(error);
                }

                // A FailureMarker result stands for a failed lookup and becomes null. The label is
                // then formatted with an empty string, so settings_version always receives an
                // argument.
                String versionName = (String) (versionResult instanceof FailureMarker ? null : versionResult);
                String versionLabel = this.getString(R.string.settings_version, versionName != null ? versionName : "");
                current.versionText.setText(versionLabel);
                // Each mode hides the section that belongs to the other
                // one, so only one set of controls is visible.
                if (this.generalMode) {
                    current = this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    current.instanceOnlySection.setVisibility(View.GONE);
                } else {
                    current = this.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    current.generalOnlySection.setVisibility(View.GONE);
                }

                // First fill of the controls. onResume follows onCreate in the lifecycle and runs
                // updateViews again, so the first display refreshes twice.
                this.updateViews();
                return;
            }

            // Reached only through a break out of the bind block. getResourceName turns the
            // recorded id into a readable resource name for the message.
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        } else {
            // The instance id did not resolve to a stored instance, so the screen closes without
            // inflating anything and binding stays null.
            this.finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skips the refresh when onCreate finished early and never built the binding; updateViews
        // would otherwise throw on the uninitialized property.
        if (this.binding != null) {
            this.updateViews();
        }

    }

    /**
     * Copies stored state into the controls and rewires their listeners. Because both onCreate and
     * onResume call it, each pass must leave the views in the same state, which is why the
     * generated checkbox containers are emptied before they are refilled. The general branch
     * returns early; the instance branch looks the instance up again and finishes the activity if
     * it is gone.
     */
    public final void updateViews() {
        SettingsBinding b;
        InstanceStore store;
        if (this.generalMode) {
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // The listener is removed before setChecked and restored after it. setChecked fires
            // OnCheckedChangeListener when the state changes, so without this detach the loaded
            // value would be written back through the handler. Every switch below follows the same
            // pattern.
            b.alwaysShowPickerSwitch.setOnCheckedChangeListener(null);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // A missing key reads as false. Among the other defaults here, secure_screen and
            // auto_update_check read as true, while clear_sessions_on_exit and quiet_enabled read
            // as false.
            b.alwaysShowPickerSwitch.setChecked(store.prefs.getBoolean("always_show_picker", false));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.alwaysShowPickerSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 1));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.secureScreenSwitch.setOnCheckedChangeListener(null);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            b.secureScreenSwitch.setChecked(store.prefs.getBoolean("secure_screen", true));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.secureScreenSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 3));
            // BIOMETRIC_SUCCESS from canAuthenticate counts as available; any other code disables and
            // dims the row to 0.4 alpha.
            boolean biometricAvailable = BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.biometricRow.setEnabled(biometricAvailable);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.biometricRow.setAlpha(biometricAvailable ? 1.0F : 0.4F);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            int statusRes;
            if (biometricAvailable) {
                store = this.prefs;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }

                // When biometrics work, the status text reflects isBiometricAtAppStart. Otherwise
                // it shows the unavailable text, whatever mode is stored.
                statusRes = store.isBiometricAtAppStart() ? R.string.pref_biometric_mode_app_start : R.string.pref_biometric_mode_per_instance;
            } else {
                statusRes = R.string.pref_biometric_unavailable;
            }

            b.biometricStatusText.setText(this.getString(statusRes));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // The click handler, built with 5, is attached regardless of availability; only the
            // enabled state and alpha set above differ.
            b.biometricRow.setOnClickListener(new SettingsClickListener(this, 5));
            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // The grace row applies when app-start biometrics is on or when any stored instance
            // has biometricLock set. The loop stops at the first locked instance and is skipped
            // entirely when app-start mode is already on.
            boolean hasBiometricInstance = store.isBiometricAtAppStart();
            if (!hasBiometricInstance) {
                store = this.prefs;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }

                List instances = store.listInstances();
                if (!instances.isEmpty()) {
                    Iterator iterator = instances.iterator();

                    while (iterator.hasNext()) {
                        if (((Instance) iterator.next()).biometricLock) {
                            hasBiometricInstance = true;
                            break;
                        }
                    }
                }
            }

            // Example: app-start off, three instances with only the second locked, and
            // BIOMETRIC_SUCCESS from canAuthenticate gives true and a fully opaque row. The same
            // instances on a device that returns any other code give false and a row at 0.4 alpha.
            boolean biometricEnabled = BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                    && hasBiometricInstance;
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.lockGraceRow.setEnabled(biometricEnabled);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.lockGraceRow.setAlpha(biometricEnabled ? 1.0F : 0.4F);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // Defaults to 5 when unset, so an untouched preference shows the pref_lock_grace_5
            // label.
            int graceMinutes = store.prefs.getInt("lock_grace_minutes", 5);
            int graceLabel = R.string.pref_lock_grace_session;
            // Only 0, 1, 5 and 15 have their own labels. Every other stored value, including -1,
            // keeps the pref_lock_grace_session label assigned above.
            switch (graceMinutes) {
                case 0:
                    graceLabel = R.string.pref_lock_grace_immediately;
                    break;
                case 1:
                    graceLabel = R.string.pref_lock_grace_1;
                    break;
                case 5:
                    graceLabel = R.string.pref_lock_grace_5;
                    break;
                case 15:
                    graceLabel = R.string.pref_lock_grace_15;
                    break;
            }

            b.lockGraceText.setText(this.getString(graceLabel));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // The grace row's click handler, built with 4, is attached even when the row is
            // dimmed.
            b.lockGraceRow.setOnClickListener(new SettingsClickListener(this, 4));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.clearSessionsSwitch.setOnCheckedChangeListener(null);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // Loaded with the listener detached, as above, so showing the stored value does not
            // trigger the handler built with 5.
            b.clearSessionsSwitch.setChecked(store.prefs.getBoolean("clear_sessions_on_exit", false));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.clearSessionsSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 5));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.quietEnabledSwitch.setOnCheckedChangeListener(null);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // The quiet-hours switch gets its handler, built with 4, only after its checked state
            // is loaded.
            b.quietEnabledSwitch.setChecked(store.prefs.getBoolean("quiet_enabled", false));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.quietEnabledSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 4));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // When quiet hours are off, the container is only
            // hidden; its checkboxes are not rebuilt or cleared in that case.
            b.quietLayout.setVisibility(this.prefs.prefs.getBoolean("quiet_enabled", false) ? View.VISIBLE : View.GONE);
            // Times, row handlers and loud-type checkboxes are set up only while quiet hours are
            // on.
            if (this.prefs.prefs.getBoolean("quiet_enabled", false)) {
                b = this.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Stored as minutes since midnight and split into hours and minutes. The default
                // 1320 gives 22 and 0, shown as 22:00; a stored 75 would show 01:15.
                int minutes = this.prefs.prefs.getInt("quiet_from", 1320);
                // A fixed locale makes the %02d output independent of the device's default locale.
                Locale locale = Locale.GERMANY;
                Object[] timeArgs = new Object[]{minutes / 60, minutes % 60};
                String timeText = String.format(locale, "%02d:%02d", Arrays.copyOf(timeArgs, 2));
                b.quietFromText.setText(timeText);
                b = this.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The end time defaults to 420, which formats as 07:00; a start later than the
                // end, as with the defaults, is not rejected here.
                minutes = this.prefs.prefs.getInt("quiet_to", 420);
                timeArgs = new Object[]{minutes / 60, minutes % 60};
                timeText = String.format(locale, "%02d:%02d", Arrays.copyOf(timeArgs, 2));
                b.quietToText.setText(timeText);
                b = this.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The start and end rows get handlers built with 2 and 3, wired only while quiet
                // hours are enabled.
                b.quietFromRow.setOnClickListener(new SettingsClickListener(this, 2));
                b = this.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                b.quietToRow.setOnClickListener(new SettingsClickListener(this, 3));
                b = this.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                ViewGroup loudTypesContainer = b.loudTypesContainer;
                // Cleared first because this runs on every refresh; without it, each resume would
                // append another full set of checkboxes.
                loudTypesContainer.removeAllViews();
                Iterator typeIterator = NotificationEvents.eventTypes.iterator();

                while (typeIterator.hasNext()) {
                    String type = (String) typeIterator.next();
                    // One checkbox per entry of NotificationEvents.eventTypes, in its iteration
                    // order, labelled through eventLabelRes.
                    MaterialCheckBox cb = new MaterialCheckBox(this, null);
                    cb.setText(this.getString(NotificationEvents.eventLabelRes(type)));
                    InstanceStore typeStore = this.prefs;
                    if (typeStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }

                    // Checked when getQuietLoudTypes contains the type, read from the store again
                    // for each type. setChecked runs before the listener is attached, so the
                    // initial state does not fire it.
                    cb.setChecked(typeStore.getQuietLoudTypes().contains(type));
                    // Built with the type and 1; the per-instance notification checkboxes below
                    // use the same class with 0.
                    cb.setOnCheckedChangeListener(new QuietTypeToggleListener(this, type, 1));
                    loudTypesContainer.addView(cb);
                }
            }

            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.autoUpdateSwitch.setOnCheckedChangeListener(null);
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            store = this.prefs;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // Automatic update checks default to on when the key is missing.
            b.autoUpdateSwitch.setChecked(store.prefs.getBoolean("auto_update_check", true));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.autoUpdateSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 2));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            // The check-updates and reset buttons get handlers built with 1 and 0. The general
            // branch returns right after, so the instance-only views are never wired in general
            // mode.
            b.checkUpdatesButton.setOnClickListener(new SettingsClickListener(this, 1));
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.resetButton.setOnClickListener(new SettingsClickListener(this, 0));
            return;
        }

        // Looked up again on every refresh, so changes written to the store elsewhere appear after
        // onResume. If the instance has disappeared in the meantime, the screen closes.
        Instance inst = this.findInstance();
        if (inst == null) {
            this.finish();
            return;
        }

        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // The label comes from getDisplayLabel and the server line is the raw url field.
        b.labelText.setText(inst.getDisplayLabel());
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.urlText.setText(inst.url);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // The four instance row handlers capture inst as read in this pass and are built with 0
        // through 3. Each later refresh replaces them with handlers holding the newer copy.
        b.renameRow.setOnClickListener(new ItemActionListener(this, inst, 0));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.serverRow.setOnClickListener(new ItemActionListener(this, inst, 1));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.stayLoggedInSwitch.setOnCheckedChangeListener(null);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Loaded from the instance with the listener detached, so showing the stored value does
        // not run the handler built with 6.
        b.stayLoggedInSwitch.setChecked(inst.stayLoggedIn);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.stayLoggedInSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 6));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.saveCredentialsSwitch.setOnCheckedChangeListener(null);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Same detach, load and reattach order for saving credentials, with the handler built with
        // 7.
        b.saveCredentialsSwitch.setChecked(inst.saveCredentials);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.saveCredentialsSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 7));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.credentialsButton.setOnClickListener(new SettingsClickListener(this, 7));
        // Visibility of the credentials button comes from a separate store lookup in
        // updateCredentialsButton, not from inst.
        this.updateCredentialsButton();
        boolean canAuth = BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        store = this.prefs;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }

        boolean appBioActive = store.isBiometricAtAppStart();
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.biometricSwitch.setOnCheckedChangeListener(null);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Enabled only when the device can authenticate and app-start biometrics is off; checked
        // only when the device can authenticate and the instance has biometricLock. Example:
        // canAuth true, app-start on, lock true shows a checked but disabled switch.
        b.biometricSwitch.setEnabled(canAuth && !appBioActive);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        boolean biometricLock = inst.biometricLock;
        b.biometricSwitch.setChecked(canAuth && biometricLock);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // The default hint is set first and then replaced: by the unavailable text when the device
        // cannot authenticate, otherwise by the app-start text when that mode is on.
        b.biometricHintText.setText(R.string.pref_biometric_hint);
        if (!canAuth) {
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.biometricHintText.setText(R.string.pref_biometric_unavailable);
            if (biometricLock) {
                store = this.prefs;
                if (store == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }

                // On a device that cannot authenticate, an instance still marked with
                // biometricLock is written back as a copy built by Instance.copy with these
                // arguments. The switch already shows unchecked because canAuth is false.
                store.upsertInstance(Instance.copy(inst, null, null, false, false, false, null,
                        null, 0L, false, null, null, 0L, 8159));
            }
        } else if (appBioActive) {
            b = this.binding;
            if (b == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            b.biometricHintText.setText(R.string.pref_biometric_mode_app_start_active);
        }

        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Attached only after setEnabled and setChecked, so loading the switch does not run the
        // handler built with 8.
        b.biometricSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 8));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.notificationsSwitch.setOnCheckedChangeListener(null);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        boolean notificationsEnabled = inst.notificationsEnabled;
        // The instance's notificationsEnabled drives both the switch and the visibility of the
        // type list below.
        b.notificationsSwitch.setChecked(notificationsEnabled);
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.notificationsSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 0));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        LinearLayout notifyTypesLayout = b.notifyTypesLayout;
        // When notifications are off, the layout is only hidden; checkboxes from an earlier pass
        // stay inside it until the next rebuild.
        notifyTypesLayout.setVisibility(notificationsEnabled ? View.VISIBLE : View.GONE);
        if (notificationsEnabled) {
            // Emptied before refilling for the same reason as the loud-types container: every
            // refresh would otherwise add duplicates.
            notifyTypesLayout.removeAllViews();
            Iterator typeIterator = NotificationEvents.eventTypes.iterator();

            while (typeIterator.hasNext()) {
                String type = (String) typeIterator.next();
                MaterialCheckBox cb = new MaterialCheckBox(this, null);
                cb.setText(this.getString(NotificationEvents.eventLabelRes(type)));
                // Checked from the instance's notifyTypes, with the listener attached afterwards
                // so the initial state does not fire it.
                cb.setChecked(inst.notifyTypes.contains(type));
                cb.setOnCheckedChangeListener(new QuietTypeToggleListener(this, type, 0));
                notifyTypesLayout.addView(cb);
            }
        }

        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        // Logout and delete handlers hold the same inst snapshot as the rename and server rows.
        b.logoutButton.setOnClickListener(new ItemActionListener(this, inst, 2));
        b = this.binding;
        if (b == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        b.deleteButton.setOnClickListener(new ItemActionListener(this, inst, 3));
    }

    /**
     * Shows a modal confirmation whose title and message are string resource ids. The cancel
     * button has no listener, so it only dismisses the dialog. The confirm button hands the
     * positive click to a ConfirmDialogListener built with 2 and the given action.
     */
    public final void showConfirmDialog(int title, int message, Function0<Unit> action) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.dialog_confirm, new ConfirmDialogListener(2, action));
        builder.show();
    }

    /**
     * Delegates each call to store.findInstance with the resolved id. Both prefs and instanceId
     * must be assigned, otherwise the matching uninitialized-property exception is thrown.
     */
    public final Instance findInstance() {
        InstanceStore store = this.prefs;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        } else {
            String id = this.instanceId;
            if (id == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                throw null;
            } else {
                // The id may be the empty string when neither an extra nor a stored active id
                // existed; the store's result for it decides whether onCreate continues.
                return store.findInstance(id);
            }
        }
    }

    /**
     * Needs binding to be set, so it can only run after onCreate has built the views. It looks the
     * instance up again instead of taking one from the caller, so it reflects what the store
     * currently holds.
     */
    public final void updateCredentialsButton() {
        SettingsBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            Instance instance = this.findInstance();
            // Shown only when the instance still exists and reports hasCredentials; a failed
            // lookup hides the button instead of throwing.
            boolean visible = instance != null && instance.hasCredentials();
            current.credentialsButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
