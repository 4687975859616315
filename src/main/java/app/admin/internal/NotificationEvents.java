/*
 * Turns an event type string into a preference key and a label string resource. The quiet variant
 * adds "_quiet" to the key, so ("new_order", true) gives "event_new_order_quiet" and ("refund",
 * false) gives "status". eventLabelRes likewise returns notify_type_status for any unlisted type.
 */
package app.admin.internal;

import de.lanriren.adminapp.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class NotificationEvents {

    // Event types with a key of their own; any other type falls back to "status".
    public static final List<String> eventTypes = CollectionsKt.listOf(new String[]{
            "new_ticket", "ticket_reply", "new_customer", "new_order", "failed_order"
    });

    public static String eventKey(String type, boolean quiet) {
        String base;
        // A null type throws here, before the list lookup.
        Intrinsics.checkNotNullParameter(type, "type");
        if (eventTypes.contains(type)) {
            base = "event_" + type;
        } else {
            base = "status";
        }
        return quiet ? base + "_quiet" : base;
    }

    public static int eventLabelRes(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // Matching is exact and case-sensitive, so "New_Order" falls through to the status label.
        switch (type) {
            case "failed_order":
                return R.string.notify_type_failed_order;
            case "ticket_reply":
                return R.string.notify_type_ticket_reply;
            case "new_customer":
                return R.string.notify_type_new_customer;
            case "new_order":
                return R.string.notify_type_new_order;
            case "new_ticket":
                return R.string.notify_type_new_ticket;
        }

        return R.string.notify_type_status;
    }
}
