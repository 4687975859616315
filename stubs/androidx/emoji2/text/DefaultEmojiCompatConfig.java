// Minimal stand-in for emoji2's androidx.emoji2.text.DefaultEmojiCompatConfig, which only the library-internal default branch in CallbackRunnable uses; no app job reaches it.
package androidx.emoji2.text;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class DefaultEmojiCompatConfig {
    /** A config loading from the first emoji font provider installed, or null when there is none. */
    public static FontRequestEmojiCompatConfig create(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        if (providers.isEmpty()) {
            return null;
        }
        // The first provider is taken unchecked; the library accepts only a system-installed one.
        return new FontRequestEmojiCompatConfig(providers.get(0).providerInfo.authority);
    }
}
