// Minimal stand-in for WorkManager's androidx.work.impl.WorkDatabase (Room), which only the library-internal code in WorkSpecLoader and AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkTagDao;

public final class WorkDatabase {
    public final SQLiteDatabase db;

    public WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public WorkSpecDao workSpecDao() {
        return new WorkSpecDao(this);
    }

    public WorkTagDao workTagDao() {
        return new WorkTagDao(this);
    }

    /**
     * Throws only for a closed database, unlike Room, whose check rejects access from another
     * coroutine context inside a suspending transaction.
     */
    public void assertNotSuspendingTransaction() {
        if (!db.isOpen()) {
            throw new IllegalStateException("Cannot access a closed database");
        }
    }

    public Cursor query(RoomSQLiteQuery query, CancellationSignal signal) {
        return db.rawQuery(query.getSql(), query.stringBindings, signal);
    }
}
