// Stand-in for the combined flow of work-runtime's WorkConstraintsTracker.track (an inlined class there), which ConstraintsSetupCoroutine collects.
package app.tracking

import androidx.work.impl.constraints.ConstraintsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The trackers' states combined: the first one that is not ConstraintsMet, else ConstraintsMet. */
class TrackerCombiner(flows: Array<Flow<Any?>>) : Flow<Any?> by combine(*flows, transform = { states ->
    states.firstOrNull { it != ConstraintsState.ConstraintsMet } ?: ConstraintsState.ConstraintsMet
})
