// Stand-in for androidx.work.WorkRequest (work-runtime): only the work spec that AppUtils.checkContentUriTriggerLimit reads.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

public abstract class WorkRequest {
    private final WorkSpec workSpec;

    public WorkRequest(WorkSpec workSpec) {
        this.workSpec = workSpec;
    }

    public final WorkSpec getWorkSpec() {
        return workSpec;
    }
}
