// Minimal stand-in for a library-internal class (emoji2's DefaultEmojiCompatConfig) under the name the decompiled dead branch in CallbackRunnable uses; no app job reaches it.
package app.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class FontProviderHelper {
    /** A config loading from the first emoji font provider installed, or null when there is none. */
    public static androidx.emoji2.text.f_2 createConfig(Context context) {
        List<ResolveInfo> providers = context.getPackageManager()
                .queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0);
        if (providers.isEmpty()) {
            return null;
        }
        return new androidx.emoji2.text.f_2(new androidx.emoji2.text.p_2(providers.get(0).providerInfo.authority));
    }
}
