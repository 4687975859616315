// Stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker (work-runtime): the lock, listeners and state that ConstraintTrackerCoroutine fills, and removeListener.
package androidx.work.impl.constraints.trackers;

import app.constraints.TrackerListener;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ConstraintTracker {
    public final Object lock = new Object();
    public final Set<TrackerListener> listeners = new LinkedHashSet<>();
    public Object currentState;

    public abstract Object readSystemState();

    public abstract void startTracking();

    public void removeListener(TrackerListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }
}
