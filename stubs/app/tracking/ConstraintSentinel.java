// Minimal stand-in for a WorkManager internal that only the library-internal code in ConstraintCheckCoroutine uses; no app job reaches it.
package app.tracking;

/** The "not yet known" value that the other constraints are compared against. */
public final class ConstraintSentinel {
    public static final Constraint value = new Constraint();
}
