// Stand-in for androidx.work.Configuration (work-runtime): only the content-URI trigger workers limit that AppUtils.checkContentUriTriggerLimit reads.
package androidx.work;

public final class Configuration {
    private final int contentUriTriggerWorkersLimit;

    public Configuration(int contentUriTriggerWorkersLimit) {
        this.contentUriTriggerWorkersLimit = contentUriTriggerWorkersLimit;
    }

    public int getContentUriTriggerWorkersLimit() {
        return contentUriTriggerWorkersLimit;
    }
}
