// Minimal stand-in for a library-internal class (emoji2's EmojiCompatInitializer.BackgroundDefaultLoader) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package app.startup;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }
}
