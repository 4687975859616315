/*
 * Result of one fetchNotifications call: the latestId the server reported and the fetched
 * NotificationItem list, compared by value.
 */
package app.admin.internal;

import java.util.ArrayList;

public final class FetchResult {
    public final long latestId;
    public final ArrayList items;

    public FetchResult(long latestId, ArrayList items) {
        this.latestId = latestId;
        this.items = items;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FetchResult)) {
            return false;
        }
        FetchResult fetchResult = (FetchResult) obj;
        return this.latestId == fetchResult.latestId && this.items.equals(fetchResult.items);
    }

    public final int hashCode() {
        // The latestId hash times 31 plus the list hash; list equality and list hashing are
        // element-wise.
        return this.items.hashCode() + (Long.hashCode(this.latestId) * 31);
    }

    public final String toString() {
        return "Fetched(latestId=" + this.latestId + ", items=" + this.items + ")";
    }
}
