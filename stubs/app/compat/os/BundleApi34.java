// Minimal stand-in for a core (BundleCompat) internal that only the library-internal AppUtils.getParcelableCompat uses; no app job reaches it.
package app.compat.os;

import android.os.Bundle;

public final class BundleApi34 {
    public static <T> T getParcelable(Bundle bundle, String key, Class<T> clazz) {
        return bundle.getParcelable(key, clazz);
    }
}
