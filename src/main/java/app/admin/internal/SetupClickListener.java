package app.admin.internal;

import android.view.View;

import de.lanriren.adminapp.SetupActivity;

/**
 * Action 0 closes the setup screen. Any other value runs validateAndConnect.
 */
public final class SetupClickListener implements View.OnClickListener {
    public final int action;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity setupActivity, int i) {
        this.action = i;
        this.activity = setupActivity;
    }

    @Override
    public final void onClick(View view) {
        SetupActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int marker = SetupActivity.DEFAULT_ZERO;
                activity.finish();
                return;
            default:
                int marker2 = SetupActivity.DEFAULT_ZERO;
                activity.validateAndConnect();
                return;
        }
    }
}
