/*
 * Dialog button listener with three roles chosen by kind. Kind 0 switches MainActivity to the
 * instance picked at index which, by restarting it with the new id. Kind 1 deletes an instance
 * from the settings screen, which clears its session, unregisters a device token on a worker
 * thread, removes it from the store and closes with RESULT_OK. Other kinds continue an app update,
 * either by sending the user to the install-permission settings or by showing UpdateManager's
 * dialog.
 */
package app.admin.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import core.AppLockGate;
import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object data;
    public final Object activity;

    public MultiActionDialogListener(Object data, int kind, Object activity) {
        this.kind = kind;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Roles depend on kind: 0 uses a list of instances and MainActivity; 1 uses an Instance
        // and SettingsActivity; other kinds use an Activity in data and Manifest in activity.
        switch (kind) {
            case 0:
                {
                    dialog.dismiss();
                    // getOrNull yields null for an index outside the list, so a button index such
                    // as a negative one does nothing beyond the dismiss.
                    Instance inst = (Instance) CollectionsKt.getOrNull((List<?>) data, which);
                    if (inst != null) {
                        MainActivity act = (MainActivity) activity;
                        String current = act.instanceId;
                        String id = inst.id;
                        // Picking the instance that is already shown only closes the dialog.
                        if (!Objects.equals(id, current)) {
                            // The active instance is stored before the restart, so the new
                            // MainActivity and later launches agree on it.
                            act.prefs.setActiveInstance(id);
                            act.startActivity(new Intent(act, MainActivity.class)
                                    .putExtra("instance_id", id)
                                    .putExtra("skipped_list", act.skippedList));
                            // Finishing the current screen keeps the old instance's page out of
                            // the back stack.
                            act.finish();
                        }
                    }
                    return;
                }
            case 1:
                {
                    Instance instance = (Instance) data;
                    // Unregister from monitor
                    AppLockGate.clearSession(instance.url);
                    SettingsActivity settings = (SettingsActivity) activity;
                    // The server forgets the device too; unregisterDevice sends nothing without a token.
                    if (instance.notifyToken != null) new Thread(new InstanceSyncTask(settings, instance, 0)).start();
                    InstanceStore store = settings.prefs;
                    // Removal happens on the UI thread right after the token thread starts; that
                    // thread works from the instance object captured here.
                    store.removeInstance(instance.id);
                    // RESULT_OK tells the screen that opened settings that the instance is gone.
                    settings.setResult(Activity.RESULT_OK);
                    settings.finish();
                    return;
                }
            default:
                {
                    Activity host = (Activity) data;
                    Manifest info = (Manifest) activity;
                    // canRequestPackageInstalls reports whether this app may install packages.
                    if (!host.getPackageManager().canRequestPackageInstalls()) {
                        // Remember that the install permission was requested.
                        UpdateManager.installPending = true;
                        Toast.makeText(host, R.string.update_allow_install_source, Toast.LENGTH_LONG).show();
                        // Opens the system screen where this package can be allowed to install
                        // packages, with the package: URI selecting this app.
                        host.startActivity(new Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + host.getPackageName())));
                    } else {
                        // The permission is already held, so the update dialog can be shown
                        // straight away.
                        UpdateManager.showUpdateDialog(host, info);
                    }
                    return;
                }
        }
    }
}
