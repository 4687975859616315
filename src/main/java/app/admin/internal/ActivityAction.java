package app.admin.internal;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.SettingsActivity;

import java.util.List;

import K1.g_2;
import core.AppLockGate;

/** Small Activity-bound operations passed as callbacks. */
public final class ActivityAction implements V1.a_2 {
    public final int mode;
    public final Activity activity;

    public ActivityAction(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        // Mode 0 releases the prompt flag and closes the task. Mode 1 finishes MainActivity. Any
        // other mode wipes web data and preferences from SettingsActivity.
        switch (this.mode) {
            case 0:
                // lockPending is left set, so the lock still applies on the next start.
                AppLockGate.promptShown = false;
                this.activity.finishAffinity();
                return g_2.a;
            case 1:
                // The cast requires that the mode matches the activity passed in; a mismatch
                // throws ClassCastException.
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.pageLoading = false;
                mainActivity.finish();
                return g_2.a;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                List list = SettingsActivity.LOCK_GRACE_OPTIONS;
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
                WebStorage.getInstance().deleteAllData();
                InstanceStore instanceStore = settingsActivity.prefs;
                if (instanceStore == null) {
                    W1.h_2.g("prefs");
                    throw null;
                }
                // Caches are nulled under the store lock, so the next load re-reads the cleared
                // preferences instead of stale lists.
                synchronized (instanceStore.lock) {
                    instanceStore.instancesCache = null;
                    instanceStore.widgetsCache = null;
                    o0.a_2 edit = (o0.a_2) instanceStore.prefs.edit();
                    edit.clear();
                    edit.apply();
                }
                // Reports RESULT_OK to the caller.
                settingsActivity.setResult(-1);
                settingsActivity.finish();
                return g_2.a;
        }
    }
}
