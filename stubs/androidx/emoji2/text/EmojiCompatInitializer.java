// Minimal stand-in for emoji2's androidx.emoji2.text.EmojiCompatInitializer.BackgroundDefaultLoader and the loader callback its doLoad passes on, which only the library-internal default branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

public class EmojiCompatInitializer {
    public static class BackgroundDefaultLoader {
        public final Context mContext;

        public BackgroundDefaultLoader(Context context) {
            this.mContext = context.getApplicationContext();
        }

        /** The callback doLoad hands the loader: it passes the outcome on, then shuts the loading executor down. */
        public static final class ShutdownCallback extends EmojiCompat.MetadataRepoLoaderCallback {
            private final EmojiCompat.MetadataRepoLoaderCallback loaderCallback;
            private final ThreadPoolExecutor executor;

            public ShutdownCallback(EmojiCompat.MetadataRepoLoaderCallback loaderCallback, ThreadPoolExecutor executor) {
                this.loaderCallback = loaderCallback;
                this.executor = executor;
            }

            @Override
            public void onFailed(Throwable throwable) {
                try {
                    loaderCallback.onFailed(throwable);
                } finally {
                    executor.shutdown();
                }
            }
        }
    }
}
