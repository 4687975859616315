// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintTrackerCoroutine uses; no app job reaches it.
package app.constraints;

public final class ConstraintTracker {
    public final ConstraintTrackerImpl impl;

    public ConstraintTracker(ConstraintTrackerImpl impl) {
        this.impl = impl;
    }

    public void removeListener(TrackerListener listener) {
        synchronized (impl.lock) {
            impl.listeners.remove(listener);
        }
    }
}
