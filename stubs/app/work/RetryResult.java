// Minimal stand-in for WorkManager's androidx.work.ListenableWorker.Result.Retry (what Result.retry() gives), which only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package app.work;

public final class RetryResult {
}
