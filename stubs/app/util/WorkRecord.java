// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.toRecord uses; no app job reaches it.
package app.util;

import androidx.work.impl.model.WorkGenerationalId;

/** CallbackRunnable kind 0 reads toRecord's result as a WorkGenerationalId. */
public final class WorkRecord extends WorkGenerationalId {
    public WorkRecord(String id, int generation) {
        super(id, generation);
    }
}
