package app.admin.internal;

import core.AppLockGate;
import K1.g_2;

/** Clears the lock flags; handed to the lock prompt as a callback. */
public final class LockResetCallback implements V1.a_2 {
    @Override
    public final Object a() {
        // Clearing both means no prompt reappears until a new grace timeout sets lockPending.
        AppLockGate.promptShown = false;
        AppLockGate.lockPending = false;
        return g_2.a;
    }
}
