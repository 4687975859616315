/*
 * Runs one of three activity-ending actions when invoked as a Kotlin Function0 callback, picked by
 * the mode fixed at construction. Mode 0 ends the lock prompt's task. Mode 1 closes MainActivity.
 * Any other mode wipes web and preference data from SettingsActivity. Because of the casts, the
 * activity passed in must match its mode.
 */
package app.admin.internal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.SettingsActivity;

import core.AppLockGate;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Small Activity-bound operations passed as callbacks. */
public final class ActivityAction implements Function0<Unit> {
    public final int mode;
    public final Activity activity;

    public ActivityAction(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                // Cleared first so that a later resume can show the lock prompt again.
                AppLockGate.promptShown = false;
                this.activity.finishAffinity();
                return Unit.INSTANCE;
            case 1:
                // Throws ClassCastException if mode 1 is paired with any activity other than
                // MainActivity.
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.unlocking = false;
                mainActivity.finish();
                return Unit.INSTANCE;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
                WebStorage.getInstance().deleteAllData();
                InstanceStore instanceStore = settingsActivity.prefs;
                if (instanceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The caches are dropped inside the same lock the store's loaders use, so the next
                // load rereads the now-empty preferences and yields an empty list and map instead
                // of stale entries.
                synchronized (instanceStore.lock) {
                    instanceStore.instancesCache = null;
                    instanceStore.widgetsCache = null;
                    SharedPreferences.Editor edit = instanceStore.prefs.edit();
                    edit.clear();
                    edit.apply();
                }
                settingsActivity.setResult(Activity.RESULT_OK);
                settingsActivity.finish();
                return Unit.INSTANCE;
        }
    }
}
