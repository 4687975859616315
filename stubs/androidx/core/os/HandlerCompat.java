// Minimal stand-in for core's androidx.core.os.HandlerCompat, which only the library-internal default branch in TaskRunnable uses; no app job reaches it.
package androidx.core.os;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
