/*
 * Adds one listener to a constraint tracker for the life of a callback flow, and removes it when
 * the flow closes.
 */
package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTrackerKt
import androidx.work.Logger
import androidx.work.impl.constraints.controllers.ConstraintController
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ConstraintTrackerCoroutine(
    private val controller: ConstraintController,
) {
    suspend operator fun ProducerScope<Any?>.invoke() {
        val listener = TrackerListener(controller, this)
        synchronized(controller.tracker.lock) {
            if (controller.tracker.listeners.add(listener)) {
                // The first listener reads the system state and starts tracking; later ones reuse
                // currentState.
                if (controller.tracker.listeners.size == 1) {
                    controller.tracker.currentState = controller.tracker.readSystemState()
                    Logger.get().debug(ConstraintTrackerKt.TAG, controller.tracker::class.java.simpleName + ": initial state = " + controller.tracker.currentState)
                    controller.tracker.startTracking()
                }
                // A new listener gets the current state at once instead of waiting for a change.
                listener.onConstraintChanged(controller.tracker.currentState)
            }
        }
        // Suspends until the channel closes, then removes the listener.
        awaitClose { controller.tracker.removeListener(listener) }
    }
}
