package app.admin.internal;

/**
 * Thrown when the server does not offer the requested API (HTTP 404). Carries no fields or message
 * of its own; only its type distinguishes it.
 */
public final class UnsupportedException extends Exception {
}
