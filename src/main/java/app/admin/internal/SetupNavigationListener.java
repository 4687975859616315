/*
 * Click handler that opens SetupActivity through the activity's setupResultLauncher, so the setup
 * screen's result comes back to that launcher's callback. Both branches of the mode switch build
 * the same intent with no extras and launch it the same way, so the mode value does not change the
 * outcome.
 */
package app.admin.internal;

import android.content.Intent;
import android.view.View;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.SetupActivity;

public final /* synthetic */ class SetupNavigationListener implements View.OnClickListener {
    public final /* synthetic */ int mode;
    public final /* synthetic */ InstanceListActivity activity;

    public /* synthetic */ SetupNavigationListener(InstanceListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InstanceListActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent(activity, SetupActivity.class);
                activity.setupResultLauncher.launch(intent);
                break;
            }
            default: {
                Intent intent = new Intent(activity, SetupActivity.class);
                activity.setupResultLauncher.launch(intent);
                break;
            }
        }
    }
}
