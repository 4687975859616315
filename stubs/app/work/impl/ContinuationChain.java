// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work.impl;

import java.util.List;

public final class ContinuationChain {
    public final List<WorkRequestEntry> work;

    public ContinuationChain(List<WorkRequestEntry> work) {
        this.work = work;
    }
}
