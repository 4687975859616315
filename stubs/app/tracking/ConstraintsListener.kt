// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintsSetupCoroutine uses; no app job reaches it.
package app.tracking

import androidx.work.impl.model.WorkSpec

fun interface ConstraintsListener {
    fun onConstraintsStateChanged(workSpec: WorkSpec, state: Any?)
}
