// Minimal stand-in for a Room internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.room;

public final class RoomQuery {
    public final String sql;
    public final String[] args;
    public boolean released;

    private RoomQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static RoomQuery acquire(String sql, int argCount) {
        return new RoomQuery(sql, argCount);
    }

    public void release() {
        released = true;
    }
}
