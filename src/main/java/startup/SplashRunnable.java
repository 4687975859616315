/*
 * Holds a kind and the splash activity. run opens the instance list from that activity and then
 * finishes the activity, so Back from the list does not lead to the splash screen again.
 */
package startup;

import android.content.Intent;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.SplashActivity;

/**
 * The splash screen's delayed hand-over (kind 1, the only kind posted). Starts
 * InstanceListActivity without the "show_list" extra, so the list may go straight on to setup or
 * the only instance, then finishes the splash screen.
 */
public final class SplashRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashRunnable(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        activity.startActivity(new Intent(activity, InstanceListActivity.class));
        activity.finish();
    }
}
