/*
 * Function0 action that expires the WebView cookies for the instance's URL through
 * AppLockGate.clearSession, then closes the settings screen with RESULT_OK.
 */
package app.admin.internal;

import android.app.Activity;

import de.lanriren.adminapp.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import core.AppLockGate;

/**
 * Runs after the user confirms logout from the instance.
 */
public final class LogoutCallback implements Function0 {
    public final Instance instance;
    public final SettingsActivity activity;

    public LogoutCallback(Instance instance, SettingsActivity activity) {
        this.instance = instance;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Only cookies sent to instance.url are expired; other instances keep their sessions.
        AppLockGate.clearSession(instance.url);
        SettingsActivity activity = this.activity;
        // RESULT_OK is set before finishing, so the caller sees success once this screen
        // closes.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return Unit.INSTANCE;
    }
}
