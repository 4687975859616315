// Minimal stand-in for WorkManager's androidx.work.impl.constraints.ConstraintListener, which only the library-internal branch in TaskRunnable (kind 4) uses; no app job reaches it.
package androidx.work.impl.constraints;

public interface ConstraintListener<T> {
    void onConstraintChanged(T newValue);
}
