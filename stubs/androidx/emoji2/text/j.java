// Minimal stand-in for a library-internal class (emoji2's EmojiCompatInitializer.BackgroundDefaultLoader callback) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import app.callback.InitCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class j {
    public final InitCallback callback;
    public final ThreadPoolExecutor executor;

    public j(InitCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    /** Hands the failure on, then shuts the loading executor down. */
    public void a(Throwable th) {
        try {
            callback.onFailed(th);
        } finally {
            executor.shutdown();
        }
    }
}
