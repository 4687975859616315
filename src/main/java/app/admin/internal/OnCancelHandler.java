/*
 * Sets UpdateManager.suppressed when the dialog it is attached to is cancelled, for example by the
 * back button.
 */
package app.admin.internal;

import android.content.DialogInterface;

public final /* synthetic */ class OnCancelHandler implements DialogInterface.OnCancelListener {
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        UpdateManager.suppressed = true;
    }
}
