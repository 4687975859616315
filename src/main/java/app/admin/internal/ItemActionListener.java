package app.admin.internal;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import de.lanriren.adminapp.SettingsActivity;
import de.lanriren.adminapp.SetupActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Per-instance actions on the settings screen; action values above 2 take the default branch.
 */
public final class ItemActionListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;
    public final Instance instance;

    public ItemActionListener(SettingsActivity settingsActivity, Instance instance, int action) {
        this.action = action;
        this.activity = settingsActivity;
        this.instance = instance;
    }

    /** The rename dialog of the settings screen (kind 1) and of the list's row menu (kind 0). */
    public static void showRenameDialog(AppCompatActivity activity, Instance instance, int kind) {
        View inflate = activity.getLayoutInflater().inflate(2131492916, null);
        TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(2131296605);
        textInputEditText.setText(instance.label);
        CharSequence text = textInputEditText.getText();
        // The cursor goes to the end of the prefilled label. A null text puts it at 0.
        textInputEditText.setSelection(text != null ? text.length() : 0);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(2131820649);
        builder.setView(inflate);
        builder.setNegativeButton(2131820602, null);
        builder.setPositiveButton(2131820611, new DialogSaveClickListener(activity, instance, textInputEditText, kind));
        builder.show();
    }

    @Override
    public final void onClick(View view) {
        Instance instance = this.instance;
        SettingsActivity activity = this.activity;
        switch (this.action) {
            case 0:
                List list = SettingsActivity.LOCK_GRACE_OPTIONS;
                showRenameDialog(activity, instance, 1);
                return;
            case 1:
                ActivityResultLauncher launcher = activity.editAddressLauncher;
                // SetupActivity must read the id under exactly the key "instance_id". Its result
                // returns through editAddressLauncher.
                Intent intent = new Intent(activity, SetupActivity.class).putExtra("instance_id", instance.id);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                launcher.launch(intent);
                return;
            case 2:
                List list2 = SettingsActivity.LOCK_GRACE_OPTIONS;
                // Logout runs only after confirmation, in LogoutCallback.
                activity.showConfirmDialog(2131820608, 2131820607, new LogoutCallback(instance, activity));
                return;
            default:
                List list3 = SettingsActivity.LOCK_GRACE_OPTIONS;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(2131820606);
                // The confirmation message names the instance by its display label.
                String message = activity.getString(2131820605, instance.getDisplayLabel());
                builder.setMessage(message);
                builder.setNegativeButton(2131820602, null);
                builder.setPositiveButton(2131820604, new MultiActionDialogListener(instance, 1, activity));
                builder.show();
                return;
        }
    }
}
