// Minimal stand-in for emoji2's androidx.emoji2.text.EmojiCompat (its Config, MetadataRepoLoader and MetadataRepoLoaderCallback), which only the library-internal default branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

public class EmojiCompat {
    public abstract static class Config {
        public final MetadataRepoLoader mMetadataLoader;

        protected Config(MetadataRepoLoader metadataLoader) {
            this.mMetadataLoader = metadataLoader;
        }
    }

    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback loaderCallback);
    }

    /**
     * Only onFailed here; the library's callback also has onLoaded.
     */
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onFailed(Throwable throwable);
    }
}
