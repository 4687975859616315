// Minimal stand-in for lifecycle-runtime's androidx.lifecycle.LifecycleRegistry, the Lifecycle ComponentActivity gives out; only the library-internal branch in TaskRunnable (kind 12) adds to it, and no app job reaches that.
package androidx.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry extends Lifecycle {
    /** The observers in the order added. */
    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Stays INITIALIZED and observers get no events, unlike the library's registry, which
     * dispatches state changes.
     */
    private final State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
