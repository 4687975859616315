/*
 * Singleton, reached through INSTANCE, that wraps Context.getNoBackupFilesDir so callers get that
 * directory through one method.
 */
package app.work2;

import android.content.Context;

import java.io.File;

public final class Api21Impl {
    public static final Api21Impl INSTANCE = new Api21Impl();

    /**
     * Files here are excluded from Android auto backup; context must be non-null.
     */
    public final File getNoBackupFilesDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
