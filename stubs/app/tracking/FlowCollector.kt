// Minimal stand-in for the kotlinx.coroutines FlowCollector that only the library-internal code in ConstraintCheckCoroutine uses; no app job reaches it.
package app.tracking

fun interface FlowCollector<in T> {
    suspend fun emit(value: T)
}
