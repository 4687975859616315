package app.admin.internal;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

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
            ItemActionListener.showRenameDialog(activity, instance, 0);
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
