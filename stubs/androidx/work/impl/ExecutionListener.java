// Minimal stand-in for WorkManager's androidx.work.impl.ExecutionListener, which only the library-internal branches in TaskRunnable (kind 0) and CallbackRunnable (kind 0) use; no app job reaches it.
package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
