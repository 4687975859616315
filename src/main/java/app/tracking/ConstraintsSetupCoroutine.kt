/*
 * Watches every constraint that a WorkSpec declares and reports changes in their combined state to
 * a listener.
 */
package app.tracking

import app.constraints.ConstraintTrackerCoroutine
import androidx.work.impl.model.WorkSpec
import app.util.WorkSpecCollector
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class ConstraintsSetupCoroutine(
    private val tracker: WorkConstraintsTracker,
    private val workSpec: WorkSpec,
    private val listener: OnConstraintsStateChangedListener,
) {
    suspend operator fun invoke() {
        // Only controllers whose constraint this WorkSpec uses get a flow, each backed by its own
        // tracker listener.
        val relevantConstraintFlows = tracker.controllers
            .filter { it.hasConstraint(workSpec) }
            .map { callbackFlow<Any?> { ConstraintTrackerCoroutine(it).run { invoke() } } }

        TrackerCombiner(relevantConstraintFlows.toTypedArray())
            .distinctUntilChanged()
            .collect(WorkSpecCollector(listener, workSpec))
    }
}
