// Stand-in for androidx.work.impl.constraints.WorkConstraintsTracker (work-runtime): the controllers whose states ConstraintsSetupCoroutine combines.
package androidx.work.impl.constraints

import androidx.work.impl.constraints.controllers.ConstraintController

class WorkConstraintsTracker(val controllers: List<ConstraintController>)
