// Minimal stand-in for a coroutines internal name that only the library-internal AppUtils.interceptContinuation uses; no app job reaches it.
package app.coroutines

typealias TaskDispatcher = kotlinx.coroutines.CoroutineDispatcher
