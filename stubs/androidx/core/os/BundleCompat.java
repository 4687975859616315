// Stand-in for androidx.core.os.BundleCompat (core): only its API 33 helper, which AppUtils.getParcelableCompat calls.
package androidx.core.os;

import android.os.Bundle;

public final class BundleCompat {
    private BundleCompat() {
    }

    public static final class Api33Impl {
        private Api33Impl() {
        }

        public static <T> T getParcelable(Bundle bundle, String key, Class<T> clazz) {
            return bundle.getParcelable(key, clazz);
        }
    }
}
