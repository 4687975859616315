// Minimal stand-in for a WorkManager ConstraintTracker internal that only the library-internal branch in TaskRunnable (kind 4) uses; no app job reaches it.
package app.observer;

public final class ListenerRegistry {
    public volatile Object state;
}
