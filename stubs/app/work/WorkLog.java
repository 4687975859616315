// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.migrateWorkDatabase uses; no app job reaches it.
package app.work;

import android.util.Log;

public final class WorkLog {
    private static final WorkLog INSTANCE = new WorkLog();

    public static WorkLog get() {
        return INSTANCE;
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
