// Stand-in for the thread factory of work-runtime's default executor (an anonymous class in Configuration.kt): AppUtils.newWorkerExecutor names its threads with it.
package app.work;

import java.util.concurrent.ThreadFactory;

public final class WorkThreadFactory implements ThreadFactory {
    private final boolean isTaskExecutor;

    public WorkThreadFactory(boolean isTaskExecutor) {
        this.isTaskExecutor = isTaskExecutor;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread gets the same name, whereas the library adds a dash and a running count.
        return new Thread(runnable, isTaskExecutor ? "WM.task" : "androidx.work");
    }
}
