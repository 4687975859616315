// Minimal stand-in for a WorkManager internal that only the library-internal branch in CallbackRunnable (kind 0) uses; no app job reaches it.
package app.work;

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
