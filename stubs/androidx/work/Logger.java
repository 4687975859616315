// Stand-in for androidx.work.Logger (work-runtime): the log that CallbackRunnable (kind 0), AppUtils.migrateWorkDatabase and ConstraintTrackerCoroutine write to, handing on to android.util.Log.
package androidx.work;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        // Logs every level; the library filters below its minimum level.
        Log.d(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }
}
