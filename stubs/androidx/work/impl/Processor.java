// Minimal stand-in for WorkManager's androidx.work.impl.Processor, which only the library-internal code in TaskRunnable (kind 0), CallbackRunnable (kind 0) and WorkSpecLoader uses; no app job reaches it.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Processor {
    public static final String TAG = "Processor";

    public final Object mLock = new Object();
    public final List<ExecutionListener> mOuterListeners = new ArrayList<>();
    public final WorkDatabase mWorkDatabase;
    private final Map<String, WorkerWrapper> mEnqueuedWorkMap = new HashMap<>();

    public Processor(WorkDatabase workDatabase) {
        this.mWorkDatabase = workDatabase;
    }

    /**
     * Looks only in the enqueued map, unlike WorkManager's Processor, which checks its foreground
     * work map first.
     */
    public WorkerWrapper getWorkerWrapperUnsafe(String workSpecId) {
        return mEnqueuedWorkMap.get(workSpecId);
    }

    public WorkerWrapper cleanUpWorkerUnsafe(String workSpecId) {
        return mEnqueuedWorkMap.remove(workSpecId);
    }
}
