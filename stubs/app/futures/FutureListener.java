// Minimal stand-in for a concurrent-futures (AbstractResolvableFuture) internal that only the library-internal abstract AtomicHelper members of AppUtils use; no app job reaches it.
package app.futures;

public final class FutureListener {
}
