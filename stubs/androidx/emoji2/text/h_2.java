// Minimal stand-in for a library-internal class (emoji2's EmojiCompat.MetadataRepoLoader) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

public interface h_2 {
    void a(j callback);
}
