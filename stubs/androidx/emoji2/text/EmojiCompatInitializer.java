// Minimal stand-in for emoji2's androidx.emoji2.text.EmojiCompatInitializer.BackgroundDefaultLoader, which only the library-internal default branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import android.content.Context;

public class EmojiCompatInitializer {
    public static class BackgroundDefaultLoader {
        public final Context mContext;

        public BackgroundDefaultLoader(Context context) {
            this.mContext = context.getApplicationContext();
        }
    }
}
