// Stand-in for androidx.work.impl.constraints.OnConstraintsStateChangedListener (work-runtime): told each combined constraint state of a work spec (ConstraintsSetupCoroutine).
package androidx.work.impl.constraints

import androidx.work.impl.model.WorkSpec

fun interface OnConstraintsStateChangedListener {
    fun onConstraintsStateChanged(workSpec: WorkSpec, state: Any?)
}
