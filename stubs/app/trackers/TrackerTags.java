// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintTrackerCoroutine uses; no app job reaches it.
package app.trackers;

public final class TrackerTags {
    public static final String TAG = "WM-ConstraintTracker";
}
