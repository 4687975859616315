// Minimal stand-in for a library-internal class (ProfileInstaller) under the name the decompiled dead branch in DeferredTask uses; no app job reaches it.
package h0;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public final class e {
    public static final m1.e a = new m1.e();

    /**
     * Looks for the app's baseline profile and reports through the executor: 6 (not found) when the
     * app ships none, else 4 (not writable), since this stand-in writes no ART profile.
     */
    public static void s(Context context, Executor executor, m1.e diagnostics, boolean force) {
        int found;
        try (InputStream profile = context.getAssets().open("dexopt/baseline.prof")) {
            found = 4;
        } catch (IOException missing) {
            found = 6;
        }
        int result = found;
        executor.execute(() -> diagnostics.a(result));
    }
}
