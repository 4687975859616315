/*
 * Sends the two setup screen buttons to the activity. Action 0 closes the screen, and any other
 * action runs validateAndConnect, so an unknown action also starts a connect attempt.
 */
package app.admin.internal;

import android.view.View;

import de.lanriren.adminapp.SetupActivity;

public final class SetupClickListener implements View.OnClickListener {
    public final int action;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity setupActivity, int action) {
        this.action = action;
        this.activity = setupActivity;
    }

    @Override
    public final void onClick(View view) {
        SetupActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            default:
                activity.validateAndConnect();
                return;
        }
    }
}
