// Minimal stand-in for WorkManager's androidx.work.impl.model.WorkGenerationalId, which only the library-internal branches in TaskRunnable (kind 0), CallbackRunnable (kind 0) and AppUtils.generationalId use; no app job reaches it.
package androidx.work.impl.model;

/**
 * Compares by identity, unlike WorkManager's data class, which compares id and generation.
 */
public class WorkGenerationalId {
    public final String workSpecId;
    public final int generation;

    public WorkGenerationalId(String workSpecId, int generation) {
        this.workSpecId = workSpecId;
        this.generation = generation;
    }
}
