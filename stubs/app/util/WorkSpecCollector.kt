// Stand-in for the collector of work-runtime's WorkConstraintsTracker.listen (a lambda there): ConstraintsSetupCoroutine collects the combined states with it.
package app.util

import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.FlowCollector

/** Hands each combined constraint state of the work spec to the listener. */
class WorkSpecCollector(private val listener: OnConstraintsStateChangedListener, private val workSpec: WorkSpec) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        listener.onConstraintsStateChanged(workSpec, value)
    }
}
