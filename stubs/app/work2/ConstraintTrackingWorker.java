// Minimal stand-in for a WorkManager internal that only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package app.work2;

import app.concurrent.SettableFuture;

public final class ConstraintTrackingWorker {
    public final Object lock = new Object();
    public volatile boolean areConstraintsUnmet;
    public final SettableFuture future = new SettableFuture();
}
