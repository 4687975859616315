// Minimal stand-in for the kotlinx.coroutines awaitClose that only the library-internal code in ConstraintTrackerCoroutine uses; no app job reaches it.
package app.constraints

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** Suspends until the scope is closed, then runs [block]. */
suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    try {
        suspendCoroutine<Unit> { continuation -> invokeOnClose { continuation.resume(Unit) } }
    } finally {
        block()
    }
}
