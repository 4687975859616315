// Stand-in for androidx.profileinstaller.ProfileInstaller: looks for the app's baseline profile and
// reports the result; it writes no ART profile.
package androidx.profileinstaller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class ProfileInstaller {
    public static final int RESULT_NOT_WRITABLE = 4;
    public static final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
    /** Ignores the results it is given. */
    public static final DiagnosticsCallback EMPTY_DIAGNOSTICS = (code, data) -> {
    };

    /**
     * Reports through the executor RESULT_BASELINE_PROFILE_NOT_FOUND when the app ships no
     * baseline profile, else RESULT_NOT_WRITABLE, since this stand-in writes no ART profile.
     */
    public static void writeProfile(Context context, Executor executor, DiagnosticsCallback diagnostics, boolean forceWriteProfile) {
        // forceWriteProfile is ignored here, whereas the library uses it to rewrite a profile that
        // looks current.
        int found;
        try (InputStream profile = context.getAssets().open("dexopt/baseline.prof")) {
            found = RESULT_NOT_WRITABLE;
        } catch (IOException missing) {
            found = RESULT_BASELINE_PROFILE_NOT_FOUND;
        }
        int result = found;
        executor.execute(() -> diagnostics.onResultReceived(result, null));
    }

    public interface DiagnosticsCallback {
        void onResultReceived(int code, Object data);
    }
}
