// Minimal stand-in for a core (HandlerCompat) internal that only the library-internal default branch in TaskRunnable uses; no app job reaches it.
package app.compat;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
