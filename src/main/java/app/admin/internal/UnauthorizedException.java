/*
 * Checked exception that NotificationPollThread treats as a rejection of the notification token.
 */
package app.admin.internal;

public final class UnauthorizedException extends Exception {
}
