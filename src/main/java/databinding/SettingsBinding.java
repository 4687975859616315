/*
 * Typed references to every view of the settings screen, which has a general mode and a
 * per-instance mode; generalOnlySection and instanceOnlySection group the views that only one mode
 * shows. The constructor stores its 35 arguments one to one, in field order, so a new view needs a
 * field, a parameter and an assignment at matching positions.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/** View binding of layout activity_settings (root LinearLayout); fields in lookup order. */
public final class SettingsBinding {
    public final LinearLayout root;
    public final MaterialSwitch alwaysShowPickerSwitch;
    /** Shown only in general mode. */
    public final LinearLayout generalOnlySection;
    public final MaterialSwitch autoUpdateSwitch;
    /** Biometric hint of the instance section. */
    public final TextView biometricHintText;
    public final LinearLayout biometricRow;
    public final TextView biometricStatusText;
    public final MaterialSwitch biometricSwitch;
    public final MaterialButton checkUpdatesButton;
    public final MaterialSwitch clearSessionsSwitch;
    public final MaterialButton deleteButton;
    /** Forgets the stored login. */
    public final MaterialButton credentialsButton;
    /** Shown only in instance mode. */
    public final LinearLayout instanceOnlySection;
    public final LinearLayout lockGraceRow;
    public final TextView lockGraceText;
    public final MaterialButton logoutButton;
    public final LinearLayout renameRow;
    public final TextView labelText;
    public final MaterialSwitch notificationsSwitch;
    /** Notification types, one checkbox per type. */
    public final LinearLayout notifyTypesLayout;
    public final LinearLayout quietLayout;
    public final LinearLayout quietFromRow;
    public final TextView quietFromText;
    /** Quiet-hours loud types, one checkbox per type. */
    public final LinearLayout loudTypesContainer;
    public final MaterialSwitch quietEnabledSwitch;
    public final LinearLayout quietToRow;
    public final TextView quietToText;
    /** Resets all app data. */
    public final MaterialButton resetButton;
    public final MaterialSwitch saveCredentialsSwitch;
    public final MaterialSwitch secureScreenSwitch;
    /** Opens setup to edit the address. */
    public final LinearLayout serverRow;
    public final TextView urlText;
    public final MaterialSwitch stayLoggedInSwitch;
    public final MaterialToolbar toolbar;
    public final TextView versionText;

    /**
     * The parameters share a handful of types (LinearLayout, TextView, MaterialSwitch,
     * MaterialButton), so two swapped arguments of one type still compile and only show up as the
     * wrong view being driven; call sites must follow this order exactly.
     */
    public SettingsBinding(LinearLayout root, MaterialSwitch alwaysShowPickerSwitch,
            LinearLayout generalOnlySection, MaterialSwitch autoUpdateSwitch, TextView biometricHintText,
            LinearLayout biometricRow, TextView biometricStatusText, MaterialSwitch biometricSwitch,
            MaterialButton checkUpdatesButton, MaterialSwitch clearSessionsSwitch, MaterialButton deleteButton,
            MaterialButton credentialsButton, LinearLayout instanceOnlySection, LinearLayout lockGraceRow,
            TextView lockGraceText, MaterialButton logoutButton, LinearLayout renameRow, TextView labelText,
            MaterialSwitch notificationsSwitch, LinearLayout notifyTypesLayout, LinearLayout quietLayout,
            LinearLayout quietFromRow, TextView quietFromText, LinearLayout loudTypesContainer,
            MaterialSwitch quietEnabledSwitch, LinearLayout quietToRow, TextView quietToText,
            MaterialButton resetButton, MaterialSwitch saveCredentialsSwitch, MaterialSwitch secureScreenSwitch,
            LinearLayout serverRow, TextView urlText, MaterialSwitch stayLoggedInSwitch,
            MaterialToolbar toolbar, TextView versionText) {
        this.root = root;
        this.alwaysShowPickerSwitch = alwaysShowPickerSwitch;
        this.generalOnlySection = generalOnlySection;
        this.autoUpdateSwitch = autoUpdateSwitch;
        this.biometricHintText = biometricHintText;
        this.biometricRow = biometricRow;
        this.biometricStatusText = biometricStatusText;
        this.biometricSwitch = biometricSwitch;
        this.checkUpdatesButton = checkUpdatesButton;
        this.clearSessionsSwitch = clearSessionsSwitch;
        this.deleteButton = deleteButton;
        this.credentialsButton = credentialsButton;
        this.instanceOnlySection = instanceOnlySection;
        this.lockGraceRow = lockGraceRow;
        this.lockGraceText = lockGraceText;
        this.logoutButton = logoutButton;
        this.renameRow = renameRow;
        this.labelText = labelText;
        this.notificationsSwitch = notificationsSwitch;
        this.notifyTypesLayout = notifyTypesLayout;
        this.quietLayout = quietLayout;
        this.quietFromRow = quietFromRow;
        this.quietFromText = quietFromText;
        this.loudTypesContainer = loudTypesContainer;
        this.quietEnabledSwitch = quietEnabledSwitch;
        this.quietToRow = quietToRow;
        this.quietToText = quietToText;
        this.resetButton = resetButton;
        this.saveCredentialsSwitch = saveCredentialsSwitch;
        this.secureScreenSwitch = secureScreenSwitch;
        this.serverRow = serverRow;
        this.urlText = urlText;
        this.stayLoggedInSwitch = stayLoggedInSwitch;
        this.toolbar = toolbar;
        this.versionText = versionText;
    }
}
