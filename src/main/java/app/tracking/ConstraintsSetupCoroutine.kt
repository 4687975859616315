package app.tracking

import app.constraints.ConstraintTrackerCoroutine
import androidx.work.impl.model.WorkSpec
import app.util.WorkSpecCollector
import app.work.ConstraintController
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class ConstraintsSetupCoroutine(
    private val controller: ConstraintController,
    private val workSpec: WorkSpec,
    private val tracker: ConstraintsListener,
) {
    suspend operator fun invoke() {
        val relevantConstraintFlows = controller.trackers
            .filter { it.matches(workSpec) }
            .map { callbackFlow<Any?> { ConstraintTrackerCoroutine(it).run { invoke() } } }

        TrackerCombiner(relevantConstraintFlows.toTypedArray())
            .distinctUntilChanged()
            .collect(WorkSpecCollector(tracker, workSpec))
    }
}
