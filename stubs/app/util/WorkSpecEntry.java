// Minimal stand-in for a WorkManager internal that only the library-internal code in AppUtils (toRecord, checkContentUriTriggerLimit) and CallbackRunnable (kind 0) uses; no app job reaches it.
package app.util;

import app.work.WorkConstraints;

public final class WorkSpecEntry {
    public final String id;
    public final int generation;
    public final WorkConstraints constraints;

    public WorkSpecEntry(String id, int generation, WorkConstraints constraints) {
        this.id = id;
        this.generation = generation;
        this.constraints = constraints;
    }
}
