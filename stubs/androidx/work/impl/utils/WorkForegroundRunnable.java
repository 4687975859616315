// Minimal stand-in for WorkManager's androidx.work.impl.utils.WorkForegroundRunnable, which only the library-internal branch in TaskRunnable (kind 10) uses; no app job reaches it.
package androidx.work.impl.utils;

import androidx.work.impl.utils.futures.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.function.Supplier;

public class WorkForegroundRunnable {
    public final SettableFuture<Void> mFuture;
    /** Gives the worker's foreground info future (the library's lambda calls mWorker.getForegroundInfoAsync()). */
    public final Supplier<ListenableFuture<?>> resultSupplier;

    public WorkForegroundRunnable(SettableFuture<Void> future, Supplier<ListenableFuture<?>> resultSupplier) {
        this.mFuture = future;
        this.resultSupplier = resultSupplier;
    }
}
