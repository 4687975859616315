// Stand-in for androidx.work.impl.constraints.controllers.ConstraintController (work-runtime): its tracker and hasConstraint, which ConstraintsSetupCoroutine and ConstraintTrackerCoroutine use.
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    public ConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    /** Whether the work spec has the constraint this controller watches. */
    public abstract boolean hasConstraint(WorkSpec workSpec);
}
