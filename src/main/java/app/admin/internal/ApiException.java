/*
 * Checked exception type with no members, message or data of its own.
 */
package app.admin.internal;

public final class ApiException extends Exception {
}
