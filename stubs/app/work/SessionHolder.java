// Minimal stand-in for a WorkManager internal that only the library-internal code in app.work.WorkerSessionCoroutine uses; no app job reaches it.
package app.work;

public final class SessionHolder {
}
