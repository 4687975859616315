/*
 * Immutable summary of three integer counts and an optional storefront name, compared field by
 * field. storefrontName may be null: equality handles it through Intrinsics.areEqual, and hashing
 * maps it to 0.
 */
package app.admin.internal;

import kotlin.jvm.internal.Intrinsics;

public final class Summary {
    public final int openTickets;
    public final int newCustomers;
    public final int newOrders;
    public final String storefrontName;

    public Summary(int openTickets, int newCustomers, int newOrders, String storefrontName) {
        this.openTickets = openTickets;
        this.newCustomers = newCustomers;
        this.newOrders = newOrders;
        this.storefrontName = storefrontName;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Summary)) {
            return false;
        }
        Summary summary = (Summary) obj;
        return this.openTickets == summary.openTickets && this.newCustomers == summary.newCustomers && this.newOrders == summary.newOrders && Intrinsics.areEqual(this.storefrontName, summary.storefrontName);
    }

    public final int hashCode() {
        // The counts fold in as ((openTickets·31 + newCustomers)·31 + newOrders)·31 before the
        // name hash is added.
        int hashCode = (Integer.hashCode(this.newOrders) + ((Integer.hashCode(this.newCustomers) + (Integer.hashCode(this.openTickets) * 31)) * 31)) * 31;
        String name = this.storefrontName;
        return hashCode + (name == null ? 0 : name.hashCode());
    }

    public final String toString() {
        return "Summary(openTickets=" + this.openTickets + ", newCustomers=" + this.newCustomers + ", newOrders=" + this.newOrders + ", storefrontName=" + this.storefrontName + ")";
    }
}
