// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.newWorkerExecutor uses; no app job reaches it.
package app.work;

import java.util.concurrent.ThreadFactory;

public final class WorkThreadFactory implements ThreadFactory {
    private final boolean isTaskExecutor;

    public WorkThreadFactory(boolean isTaskExecutor) {
        this.isTaskExecutor = isTaskExecutor;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, isTaskExecutor ? "WM.task" : "androidx.work");
    }
}
