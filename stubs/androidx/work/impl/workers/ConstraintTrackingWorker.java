// Minimal stand-in for WorkManager's androidx.work.impl.workers.ConstraintTrackingWorker, which only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

public final class ConstraintTrackingWorker {
    /** The lock guarding areConstraintsUnmet and future. */
    public final Object lock = new Object();
    /** Whether the constraints turned unmet. */
    public volatile boolean areConstraintsUnmet;
    /** The worker's result future. */
    public final SettableFuture<Object> future = SettableFuture.create();
}
