/*
 * Click listener that carries a fixed actionId, set at construction, and dispatches on it to
 * MainActivity. Action 0 opens the instance list, 1 shows a single-choice dialog for switching
 * instances, and 2 launches SettingsActivity for the current instance. Any other id reloads the
 * page. The instance switch reads InstanceStore and instanceId from the activity, so both must
 * already be initialized.
 */
package app.admin.internal;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements View.OnClickListener {
    public final int actionId;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        switch (actionId) {
            case 0:
                mainActivity.openInstanceList();
                return;
            case 1:
                InstanceStore instanceStore = mainActivity.prefs;
                if (instanceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The dialog labels and MultiActionDialogListener both come from this one list, so
                // a position picked in the dialog maps back to the same Instance.
                List<Instance> listInstances = instanceStore.listInstances();
                ArrayList labelList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listInstances, 10));
                Iterator elems = listInstances.iterator();
                while (elems.hasNext()) {
                    labelList.add(((Instance) elems.next()).getDisplayLabel());
                }
                // The labels array keeps the list order; an empty store yields an empty dialog.
                String[] labels = (String[]) labelList.toArray(new String[0]);
                Iterator it = listInstances.iterator();
                // With instances a, b and c and the current id equal to b's, the loop stops at 1.
                // If no id matches, the else branch sets -1, which leaves the dialog with nothing
                // preselected.
                int checkedIndex = 0;
                // Index of the currently open instance, or -1 if it is not in the list
                while (true) {
                    if (it.hasNext()) {
                        String id = ((Instance) it.next()).id;
                        // instanceId is read on each pass. An uninitialized value throws only when
                        // the list is non-empty.
                        String currentId = mainActivity.instanceId;
                        if (currentId == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                            throw null;
                        }
                        if (Intrinsics.areEqual(id, currentId)) {
                            break;
                        } else {
                            checkedIndex++;
                        }
                    } else {
                        checkedIndex = -1;
                        break;
                    }
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
                builder.setTitle(R.string.chooser_switch_title);
                MultiActionDialogListener multiActionDialogListener = new MultiActionDialogListener(listInstances, 0, mainActivity);
                builder.setSingleChoiceItems(labels, checkedIndex, multiActionDialogListener);
                ConfirmDialogListener confirmListener = new ConfirmDialogListener(0, mainActivity);
                builder.setPositiveButton(R.string.dialog_ok, confirmListener);
                // A null listener on the negative button just dismisses the dialog.
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();
                return;
            case 2:
                ActivityResultLauncher launcher = mainActivity.settingsLauncher;
                Intent intent = new Intent(mainActivity, SettingsActivity.class);
                String instanceId = mainActivity.instanceId;
                if (instanceId == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                    throw null;
                }
                // The current instance id travels as the instance_id extra, and any result comes
                // back through settingsLauncher.
                Intent putExtra = intent.putExtra("instance_id", instanceId);
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                launcher.launch(putExtra);
                return;
            default:
                // Every id other than 0, 1 and 2 falls here, including negative ones.
                mainActivity.reloadPage();
                return;
        }
    }
}
