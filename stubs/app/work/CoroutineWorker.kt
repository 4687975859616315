// Minimal stand-in for a WorkManager internal that only the library-internal code in app.work.WorkerResultCoroutine and WorkerSessionCoroutine uses; no app job reaches it.
package app.work

import app.concurrent.SettableFuture

abstract class CoroutineWorker {
    val future = SettableFuture()

    abstract suspend fun doWork(): Any?
}
