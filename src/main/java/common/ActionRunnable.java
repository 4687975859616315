/*
 * Runnable whose kind picks the work. Only kind 2 exists: it compares the Manifest from
 * UpdateManager.fetchLatestVersion with the installed version code. Any other kind throws
 * IllegalArgumentException when run.
 */
package common;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.admin.internal.Manifest;
import app.admin.internal.UpdateManager;
import app.admin.internal.UpdateResultHandler;

/** Runs one background action, selected by {@link #kind}; 2 is the manual update check. */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Activity activity;

    public ActionRunnable(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 2:
                // Runs on UpdateManager.executor; the result, a failure included, is reported on
                // the UI thread.
                Manifest manifest = UpdateManager.fetchLatestVersion();
                long installedVersion;
                try {
                    // getLongVersionCode gives the full version code as a long. The lookup is for
                    // the app's own package, so NameNotFoundException is rethrown unchecked rather
                    // than handled.
                    installedVersion = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).getLongVersionCode();
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Both values go to UpdateResultHandler on the UI thread, so no view is touched
                // from this thread.
                this.activity.runOnUiThread(new UpdateResultHandler(this.activity, manifest, installedVersion));
                return;
            default:
                throw new IllegalArgumentException("Unknown action kind " + this.kind);
        }
    }
}
