// Stand-in for androidx.work.Constraints: the conditions a run needs (only the network type),
// checked by WorkManager against ConnectivityManager when a run is due, and the content URI
// triggers (none here) that AppUtils.checkContentUriTriggerLimit counts.
package androidx.work;

import android.content.Context;
import android.net.ConnectivityManager;
import app.work.ContentUriTrigger;

import java.util.Collections;
import java.util.Set;

public final class Constraints {
    private final NetworkType requiredNetworkType;
    /**
     * Always empty here; the library's Builder can add triggers.
     */
    private final Set<ContentUriTrigger> contentUriTriggers = Collections.emptySet();

    Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    /** Whether the device's active network satisfies the required type now. */
    boolean areMet(Context context) {
        if (requiredNetworkType == NetworkType.NOT_REQUIRED) {
            return true;
        }
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Any active network counts, where the library also wants an internet-capable, validated
        // one.
        return cm != null && cm.getActiveNetwork() != null;
    }

    public Set<ContentUriTrigger> getContentUriTriggers() {
        return contentUriTriggers;
    }

    public static final class Builder {
        private NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.requiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(requiredNetworkType);
        }
    }
}
