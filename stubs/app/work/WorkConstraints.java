// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work;

import java.util.Set;

public final class WorkConstraints {
    public final Set<ContentUriTrigger> contentUriTriggers;

    public WorkConstraints(Set<ContentUriTrigger> contentUriTriggers) {
        this.contentUriTriggers = contentUriTriggers;
    }
}
