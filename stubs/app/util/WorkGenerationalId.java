// Minimal stand-in for a WorkManager internal that only the library-internal branches in TaskRunnable (kind 0), CallbackRunnable (kind 0) and AppUtils.toRecord uses; no app job reaches it.
package app.util;

public class WorkGenerationalId {
    public final String id;
    public final int generation;

    public WorkGenerationalId(String id, int generation) {
        this.id = id;
        this.generation = generation;
    }
}
