// Minimal stand-in for a library-internal class (emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public final class p_2 implements h_2 {
    public final String authority;
    public final Object d = new Object();
    public Executor f;

    public p_2(String authority) {
        this.authority = authority;
    }

    /**
     * Reading emoji metadata from the provider's font is not stood in, so the callback is told of
     * the failure, on the loader's executor when one is set.
     */
    @Override
    public void a(j callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        Runnable report = () -> callback.a(new UnsupportedOperationException("No emoji font loading from " + authority));
        if (executor != null) {
            executor.execute(report);
        } else {
            report.run();
        }
    }
}
