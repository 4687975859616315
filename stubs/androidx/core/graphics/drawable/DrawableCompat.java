// Stand-in for androidx.core.graphics.drawable.DrawableCompat (core): only its API 21 helper, which AppUtils.setDrawableTint calls.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static final class Api21Impl {
        private Api21Impl() {
        }

        public static void setTint(Drawable drawable, int tint) {
            drawable.setTint(tint);
        }
    }
}
