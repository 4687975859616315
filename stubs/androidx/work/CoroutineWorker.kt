// Stand-in for androidx.work.CoroutineWorker (work-runtime-ktx): a ListenableWorker whose suspending
// doWork() result goes into its future. Only the library-internal code in app.work.WorkerResultCoroutine
// and WorkerForegroundInfoCoroutine uses it; no app worker extends it.
package androidx.work

import android.content.Context
import androidx.work.impl.utils.futures.SettableFuture

/**
 * Lacks the library's startWork, which runs doWork into future.
 */
abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    internal val future: SettableFuture<Result> = SettableFuture.create()

    abstract suspend fun doWork(): Result
}
