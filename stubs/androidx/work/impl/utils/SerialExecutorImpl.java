// Minimal stand-in for WorkManager's androidx.work.impl.utils.SerialExecutorImpl, whose task (TaskRunnable kind 13) is the only library-internal code that uses it; no app job reaches it.
package androidx.work.impl.utils;

import app.work2.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs the tasks one after another on the executor; scheduleNext() lets the next queued task run. */
public class SerialExecutorImpl implements Executor {
    private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
    private final Executor mExecutor;
    private Runnable mActive;
    final Object mLock = new Object();

    public SerialExecutorImpl(Executor executor) {
        this.mExecutor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (mLock) {
            mTasks.add(new TaskRunnable(this, 13, command));
            if (mActive == null) {
                scheduleNext();
            }
        }
    }

    public void scheduleNext() {
        synchronized (mLock) {
            if ((mActive = mTasks.poll()) != null) {
                mExecutor.execute(mActive);
            }
        }
    }
}
