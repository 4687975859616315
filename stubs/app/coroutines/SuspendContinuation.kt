// Minimal stand-in for a coroutines internal that only the library-internal AppUtils.interceptContinuation uses; no app job reaches it.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** A continuation that keeps its context and caches its intercepted form (see interceptContinuation). */
abstract class SuspendContinuation(val storedContext: CoroutineContext?) : Continuation<Any?> {
    var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = storedContext!!
}
