/*
 * Dialog button listener whose kind decides how target is used: kinds 0 and 1 treat it as a
 * MainActivity and open its instance list, and any other kind treats it as a Kotlin Function0 and
 * invokes it.
 */
package app.admin.internal;

import android.content.DialogInterface;

import de.lanriren.adminapp.MainActivity;

import kotlin.jvm.functions.Function0;

/** Dialog button that returns to the instance list (kinds 0 and 1) or runs the given action. */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Typed as Object so one class serves both shapes; if kind and target type do not match, the
     * cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ConfirmDialogListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    ((MainActivity) target).openInstanceList();
                    return;
                }
            case 1:
                {
                    ((MainActivity) target).openInstanceList();
                    return;
                }
            default:
                {
                    ((Function0<?>) target).invoke();
                    return;
                }
        }
    }
}
