package app.admin.internal;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SetupActivity;

/**
 * Holds the list activity together with one instance; both references are fixed at construction.
 * Handles the row's popup menu (R.menu.instance_item): rename, edit address, delete.
 */
public final class InstanceSelection implements PopupMenu.OnMenuItemClickListener {
    public final InstanceListActivity activity;
    public final Instance instance;

    public InstanceSelection(InstanceListActivity activity, Instance instance) {
        this.activity = activity;
        this.instance = instance;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rename) {
            // Same dialog as the settings screen's rename (ItemActionListener), saved by kind 0.
            View inflate = activity.getLayoutInflater().inflate(2131492916, null);
            TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(2131296605);
            textInputEditText.setText(instance.label);
            CharSequence text = textInputEditText.getText();
            textInputEditText.setSelection(text != null ? text.length() : 0);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(2131820649);
            builder.setView(inflate);
            builder.setNegativeButton(2131820602, null);
            builder.setPositiveButton(2131820611, new DialogSaveClickListener(activity, instance, textInputEditText, 0));
            builder.show();
            return true;
        }
        if (id == R.id.action_edit) {
            // The Setup result comes back through the list's ActivityResultHandler (refresh).
            activity.setupResultLauncher.launch(new Intent(activity, SetupActivity.class).putExtra("instance_id", instance.id));
            return true;
        }
        if (id == R.id.action_delete) {
            // Removes at once and offers undo through the snackbar.
            activity.removeInstance(instance);
            return true;
        }
        return false;
    }
}
