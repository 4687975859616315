package app.admin.internal;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Toolbar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;

/** Setup result of the instance list, and its toolbar menu (MaterialToolbar is a framework Toolbar). */
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult>, Toolbar.OnMenuItemClickListener {
    public final InstanceListActivity activity;

    public ActivityResultHandler(InstanceListActivity instanceListActivity) {
        this.activity = instanceListActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        InstanceListActivity instanceListActivity = this.activity;
        // The list refreshes for every result, cancel included, before the result code is read.
        instanceListActivity.refreshList();
        // The new instance opens only when the flag extra is set and its
        // id is still found.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null && intent.getBooleanExtra("instance_created", false)) {
                InstanceStore prefs = instanceListActivity.prefs;
                Instance instance = prefs.findInstance(intent.getStringExtra("instance_id"));
                if (instance != null) {
                    instanceListActivity.openInstance(instance, false);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The settings item opens the general (app-wide) settings; SettingsActivity reads "general".
        if (item.getItemId() == R.id.action_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class).putExtra("general", true));
            return true;
        }
        return false;
    }
}
