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

/**
 * One listener per menu action. actionId picks the branch in onClick: 0 opens the instance list, 1
 * shows the switch dialog, 2 opens settings, and any other value reloads the page.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int actionId;
    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int i) {
        this.actionId = i;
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
                List<Instance> listInstances = instanceStore.listInstances();
                // The labels array is built in the same order as listInstances. This lets a row
                // index in the dialog refer to the same instance the label came from.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listInstances, 10));
                Iterator elems = listInstances.iterator();
                while (elems.hasNext()) {
                    arrayList.add(((Instance) elems.next()).getDisplayLabel());
                }
                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                Iterator it = listInstances.iterator();
                int i2 = 0;
                // Index of the currently open instance, or -1 if it is not in the list
                while (true) {
                    if (it.hasNext()) {
                        String str = ((Instance) it.next()).id;
                        String str2 = mainActivity.instanceId;
                        if (str2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                            throw null;
                        }
                        if (Intrinsics.areEqual(str, str2)) {
                            break;
                        } else {
                            i2++;
                        }
                    } else {
                        i2 = -1;
                        break;
                    }
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mainActivity);
                builder.setTitle(R.string.chooser_switch_title);
                // The listener gets the same listInstances list that produced the labels, so a
                // tapped index points at the instance whose label was shown.
                MultiActionDialogListener multiActionDialogListener = new MultiActionDialogListener(listInstances, 0, mainActivity);
                builder.setSingleChoiceItems(strArr, i2, multiActionDialogListener);
                ConfirmDialogListener dialogButtonListener = new ConfirmDialogListener(0, mainActivity);
                builder.setPositiveButton(R.string.dialog_ok, dialogButtonListener);
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.show();
                return;
            case 2:
                // Settings always get the current instance id as "instance_id". If instanceId is
                // unset, the method throws before anything is launched.
                ActivityResultLauncher launcher = mainActivity.settingsLauncher;
                Intent intent = new Intent(mainActivity, SettingsActivity.class);
                String str3 = mainActivity.instanceId;
                if (str3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                    throw null;
                }
                Intent putExtra = intent.putExtra("instance_id", str3);
                Intrinsics.checkNotNullExpressionValue(putExtra, "putExtra(...)");
                launcher.launch(putExtra);
                return;
            // Every actionId other than 0, 1 and 2 ends up here and reloads the page.
            default:
                mainActivity.reloadPage();
                return;
        }
    }
}
