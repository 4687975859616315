// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintCheckCoroutine uses; no app job reaches it.
package app.tracking;

public final class Constraint {
}
