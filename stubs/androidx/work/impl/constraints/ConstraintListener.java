// Minimal stand-in for WorkManager's androidx.work.impl.constraints.ConstraintListener, which TaskRunnable (kind 4) calls and ConstraintTrackerCoroutine's TrackerListener implements; no app job reaches it.
package androidx.work.impl.constraints;

public interface ConstraintListener<T> {
    void onConstraintChanged(T newValue);
}
