// Stand-in for the private TAG of work-runtime's ConstraintTracker.kt (its class ConstraintTrackerKt), under which ConstraintTrackerCoroutine logs.
package androidx.work.impl.constraints.trackers;

public final class ConstraintTrackerKt {
    public static final String TAG = "WM-ConstraintTracker";

    private ConstraintTrackerKt() {
    }
}
