// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work.impl;

import app.util.WorkSpecEntry;

public final class WorkRequestEntry {
    public final WorkSpecEntry workSpec;

    public WorkRequestEntry(WorkSpecEntry workSpec) {
        this.workSpec = workSpec;
    }
}
