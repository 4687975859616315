// Minimal stand-in for WorkManager's androidx.work.WorkInfo (its stop reason), which only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package androidx.work;

public final class WorkInfo {
    public static final int STOP_REASON_TIMEOUT = 3;
}
