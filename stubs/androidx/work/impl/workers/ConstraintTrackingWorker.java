// Minimal stand-in for a WorkManager internal that only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package androidx.work.impl.workers;

import androidx.work.impl.utils.futures.SettableFuture;

public final class ConstraintTrackingWorker {
    /** The lock guarding i and j (the library's minified names, as TaskRunnable kind 11 uses them). */
    public final Object h = new Object();
    /** Whether the constraints turned unmet. */
    public volatile boolean i;
    /** The worker's result future. */
    public final SettableFuture<Object> j = SettableFuture.create();
}
