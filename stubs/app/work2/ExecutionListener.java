// Minimal stand-in for a WorkManager internal that only the library-internal branches in TaskRunnable (kind 0) and CallbackRunnable (kind 0) uses; no app job reaches it.
package app.work2;

import app.util.WorkGenerationalId;

public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
