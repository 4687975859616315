// Minimal stand-in for emoji2's androidx.emoji2.text.FontRequestEmojiCompatConfig and its FontRequestMetadataLoader, which only the library-internal default branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    /** A config whose metadata loader reads from the given font provider. */
    FontRequestEmojiCompatConfig(String providerAuthority) {
        super(new FontRequestMetadataLoader(providerAuthority));
    }

    public static class FontRequestMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        private final String providerAuthority;
        public final Object mLock = new Object();
        public Executor mExecutor;

        FontRequestMetadataLoader(String providerAuthority) {
            this.providerAuthority = providerAuthority;
        }

        /**
         * Reading emoji metadata from the provider's font is not stood in, so the callback is told
         * of the failure, on the loader's executor when one is set.
         */
        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            Executor executor;
            synchronized (mLock) {
                executor = mExecutor;
            }
            Runnable report = () -> loaderCallback.onFailed(new UnsupportedOperationException("No emoji font loading from " + providerAuthority));
            if (executor != null) {
                executor.execute(report);
            } else {
                // With no executor set, the report runs on the calling thread, where the library
                // first makes a background executor.
                report.run();
            }
        }
    }
}
