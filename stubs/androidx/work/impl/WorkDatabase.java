// Minimal stand-in for a WorkManager (Room database) internal that only the library-internal code in DependencyCollector and AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import app.room.RoomQuery;
import app.work2.DependencyDao;
import app.work2.WorkSpecDao;

public final class WorkDatabase {
    public final SQLiteDatabase db;

    public WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public WorkSpecDao workSpecDao() {
        return new WorkSpecDao(this);
    }

    /** The dependency DAO, under the minified names DependencyCollector calls (u and t). */
    public DependencyDao u() {
        return new DependencyDao(this);
    }

    public DependencyDao t() {
        return u();
    }

    public void assertNotSuspendingTransaction() {
        if (!db.isOpen()) {
            throw new IllegalStateException("Cannot access a closed database");
        }
    }

    public Cursor query(RoomQuery query, CancellationSignal signal) {
        return db.rawQuery(query.sql, query.args, signal);
    }
}
