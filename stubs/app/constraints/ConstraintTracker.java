// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintTrackerCoroutine and ConstraintsSetupCoroutine uses; no app job reaches it.
package app.constraints;

import androidx.work.impl.model.WorkSpec;

public final class ConstraintTracker {
    public final ConstraintTrackerImpl impl;

    public ConstraintTracker(ConstraintTrackerImpl impl) {
        this.impl = impl;
    }

    /** Whether the work spec has the constraint this tracker watches. */
    public boolean matches(WorkSpec workSpec) {
        return impl.matches(workSpec);
    }

    public void removeListener(TrackerListener listener) {
        synchronized (impl.lock) {
            impl.listeners.remove(listener);
        }
    }
}
