// Minimal stand-in for WorkManager's androidx.work.impl.StartStopToken, which only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package androidx.work.impl;

public final class StartStopToken {
}
