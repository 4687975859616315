// Stand-in for androidx.appcompat.app.AppCompatDelegate: holds the app-wide night mode.
package androidx.appcompat.app;

public final class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_YES = 2;

    private static volatile int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    private AppCompatDelegate() {
    }

    /** Read by AppCompatActivity.attachBaseContext, so it applies to activities created afterwards. */
    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
