package app.admin.internal;

import android.content.Intent;
import android.view.View;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
                int i = MainActivity.DEFAULT_FLAG;
                mainActivity.openInstanceList();
                return;
            case 1:
                InstanceStore instanceStore = mainActivity.prefs;
                if (instanceStore == null) {
                    W1.h_2.g("prefs");
                    throw null;
                }
                List<Instance> listInstances = instanceStore.listInstances();
                // The labels array is built in the same order as listInstances. This lets a row
                // index in the dialog refer to the same instance the label came from.
                ArrayList arrayList = new ArrayList(L1.h_2.T(listInstances));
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
                            W1.h_2.g("instanceId");
                            throw null;
                        }
                        if (W1.h_2.a(str, str2)) {
                            break;
                        } else {
                            i2++;
                        }
                    } else {
                        i2 = -1;
                        break;
                    }
                }
                a1.b_2 builder = new a1.b_2(mainActivity);
                builder.g(R.string.chooser_switch_title);
                // The listener gets the same listInstances list that produced the labels, so a
                // tapped index points at the instance whose label was shown.
                MultiActionDialogListener multiActionDialogListener = new MultiActionDialogListener(listInstances, 0, mainActivity);
                h.b_2 params = (h.b_2) builder.d;
                params.q = strArr;
                params.s = multiActionDialogListener;
                params.v = i2;
                params.u = true;
                DialogButtonListener dialogButtonListener = new DialogButtonListener(0, mainActivity);
                params.k = params.a.getText(R.string.dialog_ok);
                params.l = dialogButtonListener;
                builder.c(R.string.dialog_cancel, null);
                builder.b();
                return;
            case 2:
                // Settings always get the current instance id as "instance_id". If instanceId is
                // unset, the method throws before anything is launched.
                d.g_2 launcher = mainActivity.fileChooserLauncher;
                Intent intent = new Intent(mainActivity, SettingsActivity.class);
                String str3 = mainActivity.instanceId;
                if (str3 == null) {
                    W1.h_2.g("instanceId");
                    throw null;
                }
                Intent putExtra = intent.putExtra("instance_id", str3);
                W1.h_2.d(putExtra, "putExtra(...)");
                launcher.O(putExtra);
                return;
            // Every actionId other than 0, 1 and 2 ends up here and reloads the page.
            default:
                int i3 = MainActivity.DEFAULT_FLAG;
                mainActivity.reloadPage();
                return;
        }
    }
}
