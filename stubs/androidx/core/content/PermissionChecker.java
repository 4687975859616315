// Stand-in for androidx.core.content.PermissionChecker (core): only the result AppUtils.checkAppOpPermission gives when an app op denies a held permission.
package androidx.core.content;

public final class PermissionChecker {
    public static final int PERMISSION_DENIED_APP_OP = -2;

    private PermissionChecker() {
    }
}
