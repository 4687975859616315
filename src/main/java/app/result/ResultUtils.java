/*
 * Static-only helper that tells a failure result from a normal one by type alone; null counts as a
 * normal value.
 */
package app.result;

import app.lang.FailureMarker;

/** Reads the failure out of a value that may be a FailureMarker. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** The held exception when o is a FailureMarker, else null (a plain value or null). */
    public static Throwable getFailure(Object o) {
        return o instanceof FailureMarker ? ((FailureMarker) o).exception : null;
    }
}
