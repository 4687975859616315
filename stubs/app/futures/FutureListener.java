// Stand-in for concurrent-futures' AbstractResolvableFuture.Listener, which is package-private there; only the abstract AtomicHelper members of AppUtils name it.
package app.futures;

public final class FutureListener {
}
