// Minimal stand-in for WorkManager's androidx.work.impl.model.WorkSpecDao (Room), which only the library-internal code in WorkSpecLoader and AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package androidx.work.impl.model;

import androidx.work.Constraints;
import androidx.work.impl.WorkDatabase;

import android.database.Cursor;

public final class WorkSpecDao {
    public final WorkDatabase database;

    public WorkSpecDao(WorkDatabase database) {
        this.database = database;
    }

    /** The work spec stored under the id, or null when there is none. */
    public WorkSpec getWorkSpec(String id) {
        try (Cursor cursor = database.db.rawQuery("SELECT * FROM workspec WHERE id=?", new String[] {id})) {
            // Builds default constraints rather than the stored ones the Room DAO reads.
            return cursor.moveToFirst()
                    ? new WorkSpec(id, cursor.getInt(cursor.getColumnIndexOrThrow("generation")), new Constraints.Builder().build())
                    : null;
        }
    }
}
