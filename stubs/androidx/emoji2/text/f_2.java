// Minimal stand-in for a library-internal class (emoji2's FontRequestEmojiCompatConfig) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

public final class f_2 {
    /** The metadata loader. */
    public final h_2 b;

    public f_2(h_2 b) {
        this.b = b;
    }
}
