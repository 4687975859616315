// Minimal stand-in for a WorkManager internal that only the library-internal branch in TaskRunnable (kind 11) uses; no app job reaches it.
package app.work;

public final class RetryResult {
}
