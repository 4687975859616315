// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintsSetupCoroutine uses; no app job reaches it.
package app.util;

public final class WorkSpec {
}
