// Minimal stand-in for a WorkManager SerialExecutor internal that only the library-internal branch in TaskRunnable (kind 13) uses; no app job reaches it.
package app.task;

import java.util.concurrent.Semaphore;

/** One permit: release() lets the next queued task run. */
public final class ExecutionGuard extends Semaphore {
    public ExecutionGuard() {
        super(1);
    }
}
