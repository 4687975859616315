// Stand-in for the loader callback that emoji2's EmojiCompatInitializer.BackgroundDefaultLoader.doLoad passes on (an anonymous class there), which only the library-internal default branch in CallbackRunnable creates; no app job reaches it.
package app.emoji;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ThreadPoolExecutor;

/** The callback doLoad hands the loader: it passes the outcome on, then shuts the loading executor down. */
public final class LoaderShutdownCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    private final EmojiCompat.MetadataRepoLoaderCallback loaderCallback;
    private final ThreadPoolExecutor executor;

    public LoaderShutdownCallback(EmojiCompat.MetadataRepoLoaderCallback loaderCallback, ThreadPoolExecutor executor) {
        this.loaderCallback = loaderCallback;
        this.executor = executor;
    }

    /**
     * Only failure is handled here, whereas the library's callback also passes onLoaded on and
     * then shuts the executor down.
     */
    @Override
    public void onFailed(Throwable throwable) {
        try {
            loaderCallback.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
