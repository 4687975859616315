// Minimal stand-in for a library-internal class (lifecycle's LifecycleRegistry, whose real jar is on the test class path only) as the type of LifecycleHost.lifecycle, which the decompiled dead branch in TaskRunnable uses; no app job reaches it.
package app.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleRegistry {
    /** The observers in the order added. */
    public final List<Object> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Object observer) {
        observers.add(observer);
    }
}
