/*
 * Any editor action on the field, whatever its action id or key event, runs the setup activity's
 * validate-and-connect step. Returning true marks the action as handled, so the keyboard's default
 * behaviour does not run.
 */
package app.admin.internal;

import android.view.KeyEvent;
import android.widget.TextView;

import de.lanriren.adminapp.SetupActivity;

public final class SetupEditorActionListener implements TextView.OnEditorActionListener {
    public final SetupActivity activity;

    public SetupEditorActionListener(SetupActivity setupActivity) {
        this.activity = setupActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        this.activity.validateAndConnect();
        return true;
    }
}
