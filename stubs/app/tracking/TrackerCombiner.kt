// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintsSetupCoroutine uses; no app job reaches it.
package app.tracking

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The trackers' states combined: the first one that is not the sentinel, else the sentinel. */
class TrackerCombiner(flows: Array<Flow<Any?>>) : Flow<Any?> by combine(*flows, transform = { states ->
    states.firstOrNull { it != ConstraintSentinel.value } ?: ConstraintSentinel.value
})
