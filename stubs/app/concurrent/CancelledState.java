// Minimal stand-in for a concurrent-futures internal that only the library-internal branches in TaskRunnable (kinds 1, 10) uses; no app job reaches it.
package app.concurrent;

/** The value a cancelled SettableFuture holds. */
public final class CancelledState {
}
