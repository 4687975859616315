// Stand-in for androidx.work.impl.WorkContinuationImpl (work-runtime): only the work and parents that AppUtils.checkContentUriTriggerLimit walks.
package androidx.work.impl;

import androidx.work.WorkRequest;

import java.util.List;

public class WorkContinuationImpl {
    private final List<? extends WorkRequest> mWork;
    private final List<WorkContinuationImpl> mParents;

    public WorkContinuationImpl(List<? extends WorkRequest> work, List<WorkContinuationImpl> parents) {
        mWork = work;
        mParents = parents;
    }

    public List<? extends WorkRequest> getWork() {
        return mWork;
    }

    /** The continuations this one follows, or null for a chain's start. */
    public List<WorkContinuationImpl> getParents() {
        return mParents;
    }
}
