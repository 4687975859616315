// Stand-in for kotlinx-coroutines' DispatchedContinuation, which is internal to that library: AppUtils.interceptContinuation wraps a continuation in it.
package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Resumes the continuation on the dispatcher's thread. */
class DispatchedStep(private val dispatcher: CoroutineDispatcher, private val continuation: Continuation<Any?>) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = continuation.context

    override fun resumeWith(result: Result<Any?>) {
        // Always dispatches, whereas DispatchedContinuation first asks isDispatchNeeded and may
        // resume in place.
        dispatcher.dispatch(context, Runnable { continuation.resumeWith(result) })
    }
}
