package app.work

import androidx.work.CoroutineWorker

class WorkerSessionCoroutine(
    private val sessionHolder: SessionHolder,
    private val worker: CoroutineWorker,
) {
    private var session: SessionHolder? = null

    suspend operator fun invoke() {
        session = sessionHolder
        throw IllegalStateException("Not implemented")
    }
}
