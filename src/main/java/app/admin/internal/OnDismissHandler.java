/*
 * Clears UpdateManager.installing whenever the attached dialog is dismissed; a cancel also leads
 * to a dismiss.
 */
package app.admin.internal;

import android.content.DialogInterface;

public final /* synthetic */ class OnDismissHandler implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        UpdateManager.installing = false;
    }
}
