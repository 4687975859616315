/*
 * Clears two separate unlock flags together, the activity's unlocking and the app-wide
 * AppLockGate.lockPending. AppLockGate names this class as the success path of the per-instance
 * prompt, so once it runs no further unlock is due until the next lock.
 */
package app.admin.internal;

import android.view.View;

import core.AppLockGate;
import de.lanriren.adminapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Ends the unlock state, shows the web view again and, if asked, reloads the admin page. */
public final class UnlockedCallback implements Function0<Unit> {
    public final MainActivity activity;
    /**
     * false keeps the page that is already loaded; true reloads it through loadAdminPage.
     */
    public final boolean refresh;

    public UnlockedCallback(MainActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final Unit invoke() {
        MainActivity activity = this.activity;
        // Both flags are reset before the optional reload below, so loadAdminPage runs with
        // neither set.
        activity.unlocking = false;
        AppLockGate.lockPending = false;
        activity.binding.webView.setVisibility(View.VISIBLE);
        // The web view is shown in every case; the page is reloaded only when asked.
        if (refresh) {
            activity.loadAdminPage();
        }
        return Unit.INSTANCE;
    }
}
