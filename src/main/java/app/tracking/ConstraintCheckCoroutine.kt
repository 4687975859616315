package app.tracking

import kotlinx.coroutines.flow.FlowCollector

class ConstraintCheckCoroutine(
    private val controller: FlowCollector<Constraint>,
    private val constraints: Array<Constraint>,
) {
    suspend operator fun invoke() {
        val allOtherConstraints = ConstraintSentinel.value
        val currentConstraint = constraints.firstOrNull { it != allOtherConstraints } ?: allOtherConstraints
        controller.emit(currentConstraint)
    }
}
