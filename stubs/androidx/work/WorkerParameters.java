// Stand-in for androidx.work.WorkerParameters: what WorkManager hands a worker it builds (here
// the id of the request being run).
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    private final UUID id;

    public WorkerParameters(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
