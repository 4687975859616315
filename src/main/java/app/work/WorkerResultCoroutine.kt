/*
 * Runs a CoroutineWorker's doWork and completes its future with the result or the failure.
 */
package app.work

import androidx.work.CoroutineWorker

class WorkerResultCoroutine(
    private val worker: CoroutineWorker,
) {
    suspend operator fun invoke() {
        try {
            val result = worker.doWork()
            worker.future.set(result)
        } catch (e: Throwable) {
            worker.future.setException(e)
        }
    }
}
