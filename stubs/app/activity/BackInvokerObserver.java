// Minimal stand-in for the lifecycle observer ComponentActivity.addObserverForBackInvoker registers (a compiler-named lambda in activity 1.9), which only the library-internal branch in TaskRunnable (kind 12) creates; no app job reaches it.
package app.activity;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleObserver;

public final class BackInvokerObserver implements LifecycleObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    /**
     * Handles no lifecycle event, unlike the library's observer, which sets the back-invoked
     * dispatcher on create.
     */
    public BackInvokerObserver(OnBackPressedDispatcher dispatcher, ComponentActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
