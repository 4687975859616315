// Minimal stand-in for a WorkManager ConstraintTrackingWorker internal that only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package app.log;

public final class LogTags {
    public static final String TAG = "ConstraintTrkngWrkr";
}
