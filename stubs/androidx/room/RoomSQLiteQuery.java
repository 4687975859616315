// Stand-in for androidx.room.RoomSQLiteQuery (room-runtime): the query AppUtils.checkContentUriTriggerLimit acquires, runs through WorkDatabase.query and releases.
package androidx.room;

public final class RoomSQLiteQuery {
    private final String query;
    public final String[] stringBindings;

    private RoomSQLiteQuery(String query, int argCount) {
        this.query = query;
        this.stringBindings = new String[argCount];
    }

    public static RoomSQLiteQuery acquire(String query, int argCount) {
        return new RoomSQLiteQuery(query, argCount);
    }

    public String getSql() {
        return query;
    }

    /** Nothing is pooled here, so there is nothing to hand back. */
    public void release() {
    }
}
