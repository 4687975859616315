// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintTrackerCoroutine and ConstraintsSetupCoroutine uses; no app job reaches it.
package app.constraints;

import androidx.work.impl.model.WorkSpec;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ConstraintTrackerImpl {
    public final Object lock = new Object();
    public final Set<TrackerListener> listeners = new LinkedHashSet<>();
    public Object currentState;

    public abstract Object readState();

    public abstract void onFirstListener();

    public abstract boolean matches(WorkSpec workSpec);
}
