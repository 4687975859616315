package app.admin.internal;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/** Click listener whose behaviour is chosen by type: 0 opens an instance, anything else runs an action and dismisses its bar. */
public final /* synthetic */ class ClickHandler implements View.OnClickListener {
    public final /* synthetic */ int type;
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object argument;

    public /* synthetic */ ClickHandler(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 needs an InstanceAdapter target and an Instance argument. Any other type needs an
        // Snackbar target and a View.OnClickListener argument; a mismatch throws ClassCastException.
        switch (this.type) {
            case 0:
                ((InstanceAdapter) this.target).instanceOpener.invoke((Instance) this.argument);
                break;
            default:
                Snackbar bar = (Snackbar) this.target;
                ((View.OnClickListener) this.argument).onClick(view);
                // Runs only after the action returns; if the action throws, this is skipped.
                bar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
                break;
        }
    }
}
