// Minimal stand-in for a library-internal class (androidx.activity's ComponentActivity as a lifecycle owner) under the name the decompiled dead branch in TaskRunnable uses; no app job reaches it.
package app.base;

public class LifecycleHost {
    public final LifecycleRegistry lifecycle = new LifecycleRegistry();
}
