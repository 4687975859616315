// Minimal stand-in for a library-internal class (emoji2's EmojiCompat.MetadataRepoLoaderCallback) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package app.callback;

public interface InitCallback {
    void onFailed(Throwable th);
}
