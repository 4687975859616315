// Minimal stand-in for a WorkManager (Room DAO) internal that only the library-internal code in AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work2;

import androidx.work.impl.WorkDatabase;

public final class WorkSpecDao {
    public final WorkDatabase database;

    public WorkSpecDao(WorkDatabase database) {
        this.database = database;
    }
}
