// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintsSetupCoroutine uses; no app job reaches it.
package app.util

import androidx.work.impl.model.WorkSpec
import app.tracking.ConstraintsListener
import kotlinx.coroutines.flow.FlowCollector

/** Hands each combined constraint state of the work spec to the listener. */
class WorkSpecCollector(private val listener: ConstraintsListener, private val workSpec: WorkSpec) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        listener.onConstraintsStateChanged(workSpec, value)
    }
}
