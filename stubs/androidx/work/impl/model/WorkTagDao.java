// Minimal stand-in for WorkManager's androidx.work.impl.model.WorkTagDao (Room), which only the library-internal code in WorkSpecLoader uses; no app job reaches it.
package androidx.work.impl.model;

import androidx.work.impl.WorkDatabase;

import android.database.Cursor;

import java.util.ArrayList;

public final class WorkTagDao {
    private final WorkDatabase database;

    public WorkTagDao(WorkDatabase database) {
        this.database = database;
    }

    public ArrayList<String> getTagsForWorkSpecId(String id) {
        ArrayList<String> tags = new ArrayList<>();
        try (Cursor cursor = database.db.rawQuery("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", new String[] {id})) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        }
        return tags;
    }
}
