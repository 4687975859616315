/*
 * Immutable notification record with id, type, title, message and link, compared field by field.
 * type and title are hashed directly, while message and link may be null and then hash as 0.
 */
package app.admin.internal;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationItem {
    public final long id;
    public final String type;
    public final String title;
    public final String message;
    public final String link;

    /**
     * The constructor takes id last, unlike the field order, so callers pass type, title, message,
     * link and then id.
     */
    public NotificationItem(String type, String title, String message, String link, long id) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.message = message;
        this.link = link;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationItem)) {
            return false;
        }
        NotificationItem notificationItem = (NotificationItem) obj;
        if (this.id != notificationItem.id || !Intrinsics.areEqual(this.type, notificationItem.type) || !Intrinsics.areEqual(this.title, notificationItem.title) || !Intrinsics.areEqual(this.message, notificationItem.message) || !Intrinsics.areEqual(this.link, notificationItem.link)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The fields fold in as ((id·31 + type)·31 + title)·31, then message and link are added in
        // the same way, with 0 for a null value.
        int hash = (this.title.hashCode() + ((this.type.hashCode() + (Long.hashCode(this.id) * 31)) * 31)) * 31;
        String message = this.message;
        int hashWithMessage = (hash + (message == null ? 0 : message.hashCode())) * 31;
        String link = this.link;
        return hashWithMessage + (link != null ? link.hashCode() : 0);
    }

    public final String toString() {
        return "Item(id=" + this.id + ", type=" + this.type + ", title=" + this.title + ", message=" + this.message + ", link=" + this.link + ")";
    }
}
