// Minimal stand-in for a library-internal class (ProfileInstaller's Runnable::run executor) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h0;

import java.util.concurrent.Executor;

public final class c_2 implements Executor {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    /** Runs the task on the calling thread. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
