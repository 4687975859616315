// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintTrackerCoroutine uses; no app job reaches it.
package app.constraints

import kotlinx.coroutines.channels.ProducerScope

class TrackerListener(val tracker: ConstraintTracker, private val scope: ProducerScope<Any?>) {
    fun onState(state: Any?) {
        scope.trySend(state)
    }
}
