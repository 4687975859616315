/*
 * Combines several constraint states into one, where the first state that is not met wins.
 */
package app.tracking

import androidx.work.impl.constraints.ConstraintsState
import kotlinx.coroutines.flow.FlowCollector

class ConstraintCheckCoroutine(
    private val collector: FlowCollector<ConstraintsState>,
    private val states: Array<ConstraintsState>,
) {
    suspend operator fun invoke() {
        val constraintsMet = ConstraintsState.ConstraintsMet
        // For example, [Met, NotMet] gives NotMet; an empty array gives ConstraintsMet.
        val combinedState = states.firstOrNull { it != constraintsMet } ?: constraintsMet
        collector.emit(combinedState)
    }
}
