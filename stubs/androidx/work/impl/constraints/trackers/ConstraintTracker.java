// Stand-in for androidx.work.impl.constraints.trackers.ConstraintTracker (work-runtime): the lock, listeners and state that ConstraintTrackerCoroutine fills and TaskRunnable (kind 4) reads, and removeListener.
package androidx.work.impl.constraints.trackers;

import androidx.work.impl.constraints.ConstraintListener;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ConstraintTracker {
    public final Object lock = new Object();
    public final Set<ConstraintListener<Object>> listeners = new LinkedHashSet<>();
    public Object currentState;

    public abstract Object readSystemState();

    public abstract void startTracking();

    /**
     * Never stops tracking, unlike WorkManager's tracker, which calls stopTracking once the last
     * listener is removed.
     */
    public void removeListener(ConstraintListener<Object> listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }
}
