package app.constraints

import app.trackers.TrackerTags
import androidx.work.Logger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ConstraintTrackerCoroutine(
    private val tracker: ConstraintTracker,
) {
    suspend operator fun ProducerScope<Any?>.invoke() {
        val listener = TrackerListener(tracker, this)
        synchronized(tracker.impl.lock) {
            if (tracker.impl.listeners.add(listener)) {
                if (tracker.impl.listeners.size == 1) {
                    tracker.impl.currentState = tracker.impl.readState()
                    Logger.get().debug(TrackerTags.TAG, tracker.impl::class.java.simpleName + ": initial state = " + tracker.impl.currentState)
                    tracker.impl.onFirstListener()
                }
                listener.onState(tracker.impl.currentState)
            }
        }
        awaitClose { tracker.removeListener(listener) }
    }
}
