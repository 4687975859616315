// Minimal stand-in for a WorkManager internal that only the library-internal branches in TaskRunnable (kind 0) and CallbackRunnable (kind 0) and DependencyCollector uses; no app job reaches it.
package app.work2;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Processor {
    public static final String TAG = "Processor";

    public final Object lock = new Object();
    public final List<ExecutionListener> listeners = new ArrayList<>();
    public final WorkDatabase workDatabase;
    private final Map<String, WorkerWrapper> workerWrappers = new HashMap<>();

    public Processor(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
    }

    public WorkerWrapper getWorkerWrapper(String workSpecId) {
        return workerWrappers.get(workSpecId);
    }

    public WorkerWrapper removeWorkerWrapper(String workSpecId) {
        return workerWrappers.remove(workSpecId);
    }
}
