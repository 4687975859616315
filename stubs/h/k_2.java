// Minimal stand-in for a library-internal class (AppCompat's AppCompatDelegate.Api24Impl) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h;

import android.os.LocaleList;

public final class k_2 {
    /** Comma-separated language tags ("de-DE,en") as a LocaleList. */
    public static LocaleList a(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
