// Minimal stand-in for a library token callback internal that only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package app.work2;

public final class AuthToken {
}
