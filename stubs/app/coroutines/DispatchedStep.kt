// Minimal stand-in for a coroutines internal that only the library-internal AppUtils.interceptContinuation uses; no app job reaches it.
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Resumes the continuation on the dispatcher's thread. */
class DispatchedStep(private val dispatcher: TaskDispatcher, private val continuation: Continuation<Any?>) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = continuation.context

    override fun resumeWith(result: Result<Any?>) {
        dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
    }
}
