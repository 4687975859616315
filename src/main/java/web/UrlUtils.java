/*
 * Does plain string joining for URLs. It strips every trailing slash from the base, then adds a
 * single slash unless the path already begins with one.
 */
package web;

import kotlin.text.StringsKt;

/** URL helpers for the admin WebView. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Appends path to base without doubling the slash: ("https://shop.example/", "/admin") and
     * ("https://shop.example", "/admin") both give "https://shop.example/admin".
     */
    public static String join(String base, String path) {
        String trimmed = StringsKt.trimEnd(base, '/');
        return StringsKt.startsWith(path, "/", false) ? trimmed + path : trimmed + "/" + path;
    }
}
