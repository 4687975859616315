// Minimal stand-in for WorkManager's androidx.work.Logger, which only the library-internal code in CallbackRunnable (kind 0) and ConstraintTrackerCoroutine uses; no app job reaches it.
package androidx.work;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
