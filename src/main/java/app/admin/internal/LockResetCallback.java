package app.admin.internal;

import core.AppLockGate;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Clears the lock flags; handed to the lock prompt as a callback. */
public final class LockResetCallback implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        // Clearing both means no prompt reappears until a new grace timeout sets lockPending.
        AppLockGate.promptShown = false;
        AppLockGate.lockPending = false;
        return Unit.INSTANCE;
    }
}
