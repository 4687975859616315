// Minimal stand-in for a WorkManager internal that only the library-internal branch in TaskRunnable (kind 10) uses; no app job reaches it.
package app.task;

import androidx.work.impl.utils.futures.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.function.Supplier;

public final class WorkerTask {
    public final SettableFuture<Void> state;
    public final Supplier<ListenableFuture<?>> resultSupplier;

    public WorkerTask(SettableFuture<Void> state, Supplier<ListenableFuture<?>> resultSupplier) {
        this.state = state;
        this.resultSupplier = resultSupplier;
    }
}
