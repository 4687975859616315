/*
 * Pairs a WorkManager JobListenableFuture with its CoroutineWorker; invoking it first records that
 * future in futureToComplete.
 */
package app.work

import androidx.work.CoroutineWorker
import androidx.work.JobListenableFuture

class WorkerForegroundInfoCoroutine(
    private val jobFuture: JobListenableFuture,
    private val worker: CoroutineWorker,
) {
    private var futureToComplete: JobListenableFuture? = null

    suspend operator fun invoke() {
        futureToComplete = jobFuture
        throw IllegalStateException("Not implemented")
    }
}
