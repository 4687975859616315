// Stand-in for the listener that work-runtime's ConstraintController.track registers with its tracker (an anonymous class there): ConstraintTrackerCoroutine hands each state to the flow through it.
package app.constraints

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.controllers.ConstraintController
import kotlinx.coroutines.channels.ProducerScope

class TrackerListener(val controller: ConstraintController, private val scope: ProducerScope<Any?>) : ConstraintListener<Any?> {
    override fun onConstraintChanged(state: Any?) {
        // Sends the raw state, whereas the library's listener sends ConstraintsMet or
        // ConstraintsNotMet.
        scope.trySend(state)
    }
}
