// Minimal stand-in for a library-internal class (AppCompat's AppCompatDelegate.Api33Impl) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class l_2 {
    /** The app's locales as the system locale manager holds them. */
    public static LocaleList a(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    /** Hands the app's locales to the system locale manager. */
    public static void b(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
