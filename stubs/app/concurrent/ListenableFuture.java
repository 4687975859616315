// Minimal stand-in for a concurrent-futures internal that only the library-internal branches in TaskRunnable (kinds 1, 10, 11) and CallbackRunnable (kind 0) uses; no app job reaches it.
package app.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
}
