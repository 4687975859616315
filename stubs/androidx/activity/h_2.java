// Minimal stand-in for a library-internal class (ComponentActivity's lifecycle observer that hands the back-invoked dispatcher to its OnBackPressedDispatcher) under the name the decompiled dead branch in TaskRunnable uses; no app job reaches it.
package androidx.activity;

import app.base.LifecycleHost;

public final class h_2 {
    public final B_2 owner;
    public final LifecycleHost dispatcher;

    public h_2(B_2 owner, LifecycleHost dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }
}
