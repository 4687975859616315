// Stand-in for androidx.work.impl.model.WorkSpec (work-runtime): only the id, generation and constraints that AppUtils (generationalId, checkContentUriTriggerLimit) reads; ConstraintsSetupCoroutine and CallbackRunnable (kind 0) pass it on.
package androidx.work.impl.model;

import androidx.work.Constraints;

public final class WorkSpec {
    public final String id;
    private final int generation;
    public final Constraints constraints;

    public WorkSpec(String id, int generation, Constraints constraints) {
        this.id = id;
        this.generation = generation;
        this.constraints = constraints;
    }

    public int getGeneration() {
        return generation;
    }
}
