// Minimal stand-in for a WorkManager (Room DAO) internal that only the library-internal code in DependencyCollector uses; no app job reaches it.
package app.work2;

import androidx.work.impl.WorkDatabase;

import android.database.Cursor;

import java.util.ArrayList;

public final class DependencyDao {
    private final WorkDatabase database;

    public DependencyDao(WorkDatabase database) {
        this.database = database;
    }

    public ArrayList<String> getDependentIds(String id) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor cursor = database.db.rawQuery("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", new String[] {id})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    public boolean hasDependents(String id) {
        try (Cursor cursor = database.db.rawQuery("SELECT COUNT(*) FROM dependency WHERE prerequisite_id=?", new String[] {id})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }
}
