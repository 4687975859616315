/*
 * Opens the next step for one instance's settings controls: a rename dialog, SetupActivity for a
 * new address, a logout confirmation or a delete confirmation. Nothing is changed here. The
 * instance and activity go to a follow-up listener (DialogSaveClickListener, LogoutCallback or
 * MultiActionDialogListener) that acts only once the user confirms. showRenameDialog takes any
 * AppCompatActivity, so other screens can use it too.
 */
package app.admin.internal;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;
import de.lanriren.adminapp.SetupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ItemActionListener implements View.OnClickListener {
    /**
     * 0 renames, 1 edits the address, 2 logs out, and any other value deletes.
     */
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
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_rename, null);
        TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.nameInput);
        textInputEditText.setText(instance.label);
        CharSequence text = textInputEditText.getText();
        // Puts the cursor after the prefilled label; if the field has no text, the cursor goes to
        // 0.
        textInputEditText.setSelection(text != null ? text.length() : 0);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.instance_rename_title);
        builder.setView(inflate);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        // kind is passed to the save listener unchanged, and the dialog itself never reads it.
        // Cancel has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.dialog_save, new DialogSaveClickListener(activity, instance, textInputEditText, kind));
        builder.show();
    }

    @Override
    public final void onClick(View view) {
        Instance instance = this.instance;
        SettingsActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // Kind 1 marks the settings screen as the caller.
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
                // Logout runs only after confirmation, in LogoutCallback.
                activity.showConfirmDialog(R.string.dialog_logout_title, R.string.dialog_logout_message, new LogoutCallback(instance, activity));
                return;
            // Every action above 2 ends up here, so any unknown value opens the delete dialog.
            default:
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(R.string.dialog_delete_title);
                String message = activity.getString(R.string.dialog_delete_message, instance.getDisplayLabel());
                builder.setMessage(message);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                // The delete work is left to MultiActionDialogListener with mode 1, which only the
                // positive button reaches.
                builder.setPositiveButton(R.string.dialog_delete, new MultiActionDialogListener(instance, 1, activity));
                builder.show();
                return;
        }
    }
}
