// Stand-in for androidx.core.content.ContextCompat: the framework Context calls (all present on the app's minimum API).
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Below API 33 the library answers POST_NOTIFICATIONS from areNotificationsEnabled; this
        // stub doesn't.
        return context.checkSelfPermission(permission);
    }
}
