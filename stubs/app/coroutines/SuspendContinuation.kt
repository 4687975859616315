// Stand-in for the Kotlin runtime's ContinuationImpl, which is internal to kotlin-stdlib: the continuation AppUtils.interceptContinuation intercepts.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** A continuation that keeps its context and caches its intercepted form (see interceptContinuation). */
abstract class SuspendContinuation(val storedContext: CoroutineContext?) : Continuation<Any?> {
    var intercepted: Continuation<Any?>? = null

    override val context: CoroutineContext
        get() = storedContext!!
}
