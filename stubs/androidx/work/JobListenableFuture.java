// Stand-in for work-runtime's androidx.work.JobListenableFuture: the future that CoroutineWorker's foreground-info coroutine (app.work.WorkerForegroundInfoCoroutine) holds.
package androidx.work;

/**
 * Empty: the library's implements ListenableFuture.
 */
public final class JobListenableFuture {
}
