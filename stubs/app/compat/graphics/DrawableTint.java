// Minimal stand-in for a core (DrawableCompat) internal that only the library-internal AppUtils.setDrawableTint uses; no app job reaches it.
package app.compat.graphics;

import android.graphics.drawable.Drawable;

public final class DrawableTint {
    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
