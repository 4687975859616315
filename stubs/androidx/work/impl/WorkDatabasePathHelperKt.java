// Stand-in for two private values of work-runtime's WorkDatabasePathHelper.kt (its class WorkDatabasePathHelperKt), which AppUtils.migrateWorkDatabase uses.
package androidx.work.impl;

public final class WorkDatabasePathHelperKt {
    /**
     * Lacks the WM- prefix that WorkManager's Logger.tagWithPrefix gives its tags.
     */
    public static final String TAG = "WrkDbPathHelper";
    /** The database's companion files, moved along with it. */
    public static final String[] DATABASE_EXTRA_FILES = {"-journal", "-shm", "-wal"};

    private WorkDatabasePathHelperKt() {
    }
}
