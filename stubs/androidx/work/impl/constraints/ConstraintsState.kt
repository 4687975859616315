// Stand-in for androidx.work.impl.constraints.ConstraintsState (work-runtime): only ConstraintsMet, against which ConstraintCheckCoroutine and TrackerCombiner compare the other states.
package androidx.work.impl.constraints

sealed class ConstraintsState {
    object ConstraintsMet : ConstraintsState()
}
