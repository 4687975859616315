package app.admin.internal;

import de.lanriren.adminapp.SettingsActivity;

import java.util.List;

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
        List list = SettingsActivity.LOCK_GRACE_OPTIONS;
        AppLockGate.clearSession(instance.url);
        SettingsActivity activity = this.activity;
        // -1 is RESULT_OK and is set before finishing, so the caller sees success once this screen
        // closes.
        activity.setResult(-1);
        activity.finish();
        return Unit.INSTANCE;
    }
}
