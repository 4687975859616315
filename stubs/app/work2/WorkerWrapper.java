// Minimal stand-in for a WorkManager internal that only the library-internal branches in TaskRunnable (kind 1) and CallbackRunnable (kind 0) uses; no app job reaches it.
package app.work2;

import androidx.work.impl.utils.futures.SettableFuture;
import app.util.WorkSpecEntry;

public final class WorkerWrapper {
    public final WorkSpecEntry workSpec;
    public final SettableFuture<Object> result = SettableFuture.create();

    public WorkerWrapper(WorkSpecEntry workSpec) {
        this.workSpec = workSpec;
    }
}
