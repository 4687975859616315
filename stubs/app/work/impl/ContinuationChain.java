// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work.impl;

import java.util.List;

public final class ContinuationChain {
    public final List<WorkRequestEntry> work;
    /** The continuations this one follows, or null for a chain's start. */
    public final List<ContinuationChain> parents;

    public ContinuationChain(List<WorkRequestEntry> work, List<ContinuationChain> parents) {
        this.work = work;
        this.parents = parents;
    }
}
