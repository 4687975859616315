// Minimal stand-in for a WorkManager internal that only the library-internal AppUtils.checkContentUriTriggerLimit uses; no app job reaches it.
package app.work;

public final class WorkConfiguration {
    public final int contentUriTriggerWorkersLimit;

    public WorkConfiguration(int contentUriTriggerWorkersLimit) {
        this.contentUriTriggerWorkersLimit = contentUriTriggerWorkersLimit;
    }
}
