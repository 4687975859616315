/*
 * Any click on the dialog sets UpdateManager.suppressed; a later manual check that finds a newer
 * version clears it again.
 */
package app.admin.internal;

import android.content.DialogInterface;

public final class SkipUpdateListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        UpdateManager.suppressed = true;
    }
}
