// Minimal stand-in for WorkManager's androidx.work.impl.background.greedy.TimeLimiter, which only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package androidx.work.impl.background.greedy;

import androidx.work.impl.WorkLauncher;

public final class TimeLimiter {
    public final WorkLauncher launcher;

    public TimeLimiter(WorkLauncher launcher) {
        this.launcher = launcher;
    }
}
