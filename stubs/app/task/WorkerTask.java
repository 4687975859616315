// Minimal stand-in for a WorkManager internal that only the library-internal branch in TaskRunnable (kind 10) uses; no app job reaches it.
package app.task;

import app.concurrent.ListenableFuture;
import app.concurrent.SettableFuture;

import java.util.function.Supplier;

public final class WorkerTask {
    public final SettableFuture state;
    public final Supplier<ListenableFuture<?>> resultSupplier;

    public WorkerTask(SettableFuture state, Supplier<ListenableFuture<?>> resultSupplier) {
        this.state = state;
        this.resultSupplier = resultSupplier;
    }
}
