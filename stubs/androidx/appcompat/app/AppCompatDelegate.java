// Stand-in for androidx.appcompat.app.AppCompatDelegate: holds the app-wide night mode, and the live
// delegates (none register here) and app locales that DeferredTask's locale sync reads.
package androidx.appcompat.app;

import android.app.LocaleManager;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_YES = 2;

    private static volatile int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
    /** App locales requested before API 33; null when none were requested. */
    public static LocaleListCompat sRequestedAppLocales;
    /** Set once the stored app locales have been synced with the framework. */
    public static boolean sIsFrameworkSyncChecked;
    /** Weak references to the live delegates. */
    public static final CopyOnWriteArraySet<WeakReference<AppCompatDelegate>> sActivityDelegates = new CopyOnWriteArraySet<>();

    AppCompatDelegate() {
    }

    /** Read by AppCompatActivity.attachBaseContext, so it applies to activities created afterwards. */
    public static void setDefaultNightMode(int mode) {
        // Only stores the mode, whereas AppCompat also recreates already-started activities so
        // they take the new mode.
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }

    public static final class Api24Impl {
        /** Comma-separated language tags ("de-DE,en") as a LocaleList. */
        public static LocaleList localeListForLanguageTags(String tags) {
            return LocaleList.forLanguageTags(tags);
        }
    }

    public static final class Api33Impl {
        /** Hands the app's locales to the system locale manager. */
        public static void localeManagerSetApplicationLocales(Object localeManager, LocaleList locales) {
            ((LocaleManager) localeManager).setApplicationLocales(locales);
        }

        /** The app's locales as the system locale manager holds them. */
        public static LocaleList localeManagerGetApplicationLocales(Object localeManager) {
            return ((LocaleManager) localeManager).getApplicationLocales();
        }
    }
}
