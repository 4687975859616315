// Minimal stand-in for a WorkManager ConstraintTracker internal that only the library-internal branch in TaskRunnable (kind 4) uses; no app job reaches it.
package app.constraints;

public interface ConstraintListener {
    void onConstraintChanged(Object state);
}
