// Minimal stand-in for the kotlinx.coroutines ProducerScope that only the library-internal code in ConstraintTrackerCoroutine uses; no app job reaches it.
package app.constraints

interface ProducerScope<in E> {
    fun trySend(element: E)

    fun invokeOnClose(handler: () -> Unit)
}
