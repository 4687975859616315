// Minimal stand-in for a core (AppOpsManagerCompat) internal that only the library-internal AppUtils.checkAppOpPermission uses; no app job reaches it.
package app.compat.core;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsLocal {
    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /** Without an AppOpsManager the op counts as ignored. */
    public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
        if (appOpsManager == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
