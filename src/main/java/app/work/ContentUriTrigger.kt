/*
 * A content URI to observe, compared by URI and by whether descendants also trigger.
 */
package app.work

import android.net.Uri

class ContentUriTrigger(
    val uri: Uri,
    val isTriggeredForDescendants: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (uri != other.uri) return false
        return isTriggeredForDescendants == other.isTriggeredForDescendants
    }

    /**
     * Uses the same two fields as equals, so equal triggers hash alike.
     */
    override fun hashCode(): Int = isTriggeredForDescendants.hashCode() + uri.hashCode() * 31
}
