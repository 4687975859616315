// Minimal stand-in for WorkManager's androidx.work.impl.WorkerWrapper, which only the library-internal branches in TaskRunnable (kind 1) and CallbackRunnable (kind 0) use; no app job reaches it.
package androidx.work.impl;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.model.WorkSpec;

public class WorkerWrapper {
    public final WorkSpec mWorkSpec;
    public final SettableFuture<ListenableWorker.Result> mWorkerResultFuture = SettableFuture.create();

    public WorkerWrapper(WorkSpec workSpec) {
        this.mWorkSpec = workSpec;
    }
}
