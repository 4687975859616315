// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.migrateWorkDatabase uses; no app job reaches it.
package app.work.impl;

public final class WorkDatabasePaths {
    public static final String TAG = "WrkDbPathHelper";
    /** The database's companion files, moved along with it. */
    public static final String[] MIGRATION_SUFFIXES = {"-journal", "-shm", "-wal"};
}
