package app.admin.internal;

import android.content.Intent;

import de.lanriren.adminapp.InstanceListActivity;

import n.Z0;

public final class ActivityResultHandler implements d.b_2, Z0 {
    public final InstanceListActivity activity;

    public ActivityResultHandler(InstanceListActivity instanceListActivity) {
        this.activity = instanceListActivity;
    }

    @Override
    public void a(Object obj) {
        d.a_2 result = (d.a_2) obj;
        InstanceListActivity instanceListActivity = this.activity;
        // The list refreshes for every result, cancel included, before the result code is read.
        instanceListActivity.refreshList();
        // -1 is Activity.RESULT_OK. The new instance opens only when the flag extra is set and its
        // id is still found.
        if (result.b == -1) {
            Intent intent = result.c;
            if (intent != null && intent.getBooleanExtra("instance_created", false)) {
                InstanceStore prefs = instanceListActivity.prefs;
                Instance instance = prefs.findInstance(intent.getStringExtra("instance_id"));
                if (instance != null) {
                    instanceListActivity.openInstance(instance, false);
                }
            }
        }
    }
}
