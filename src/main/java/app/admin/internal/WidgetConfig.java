/*
 * Immutable record of one home-screen widget: which instance and optional storefront it shows, the
 * cached counts, the status and two timestamps. copy builds a changed version in which each mask
 * bit keeps the old value of one field, and withStatus uses it to replace only the status. equals,
 * hashCode and toString cover all ten fields, so two configs are equal only when every field
 * matches.
 */
package app.admin.internal;

import java.util.Objects;

/** Per-widget configuration. */
public final class WidgetConfig {
    public final int widgetId;
    public final String instanceId;
    /**
     * Boxed so that null can stand for no storefront selected.
     */
    public final Long storefrontId;
    public final String storefrontName;
    /**
     * The widget configuration screen saves a new entry with -1 in all three counts and the status
     * "new".
     */
    public final int openTickets;
    public final int newCustomers;
    public final int newOrders;
    public final long updatedAt;
    public final String status;
    /**
     * When a widget is reassigned, the configuration screen carries over the old entry's value.
     */
    public final long createdAt;

    public WidgetConfig(int widgetId, String instanceId, Long storefrontId, String storefrontName, int openTickets,
            int newCustomers, int newOrders, long updatedAt, String status, long createdAt) {
        this.widgetId = widgetId;
        this.instanceId = instanceId;
        this.storefrontId = storefrontId;
        this.storefrontName = storefrontName;
        this.openTickets = openTickets;
        this.newCustomers = newCustomers;
        this.newOrders = newOrders;
        this.updatedAt = updatedAt;
        this.status = status;
        this.createdAt = createdAt;
    }

    /**
     * Copies {@code config}. A set bit in {@code mask} keeps the original value of that field
     * (0x8 storefrontName, 0x10 openTickets, 0x20 newCustomers, 0x40 newOrders, 0x80 updatedAt,
     * 0x100 status); the other fields are always kept.
     */
    public static WidgetConfig copy(WidgetConfig config, String storefrontName, int openTickets, int newCustomers,
            int newOrders, long updatedAt, String status, int mask) {
        int widgetId = config.widgetId;
        String instanceId = config.instanceId;
        Long storefrontId = config.storefrontId;
        // Example: with mask 0x8 the old storefrontName is kept, while every count, the timestamp
        // and the status come from the arguments; bits 0x1, 0x2, 0x4 and 0x200 are not tested
        // anywhere.
        String newStorefrontName = (mask & 8) != 0 ? config.storefrontName : storefrontName;
        int newOpenTickets = (mask & 0x10) != 0 ? config.openTickets : openTickets;
        int newNewCustomers = (mask & 0x20) != 0 ? config.newCustomers : newCustomers;
        int newNewOrders = (mask & 0x40) != 0 ? config.newOrders : newOrders;
        long newUpdatedAt = (mask & 0x80) != 0 ? config.updatedAt : updatedAt;
        String newStatus;
        if ((mask & 0x100) != 0) {
            newStatus = config.status;
        } else {
            newStatus = status;
        }
        long createdAt = config.createdAt;
        return new WidgetConfig(widgetId, instanceId, storefrontId, newStorefrontName, newOpenTickets,
                newNewCustomers, newNewOrders, newUpdatedAt, newStatus, createdAt);
    }

    public final WidgetConfig withStatus(String newStatus) {
        // 767 is 0x2FF, which sets every tested bit from 0x8 to 0x80 but not 0x100, so only
        // newStatus is taken and the zeros and null are ignored.
        return copy(this, null, 0, 0, 0, 0L, newStatus, 767);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WidgetConfig)) {
            return false;
        }
        WidgetConfig other = (WidgetConfig) o;
        if (widgetId != other.widgetId) {
            return false;
        }
        if (!Objects.equals(instanceId, other.instanceId)) {
            return false;
        }
        if (!Objects.equals(storefrontId, other.storefrontId)) {
            return false;
        }
        if (!Objects.equals(storefrontName, other.storefrontName)) {
            return false;
        }
        if (openTickets != other.openTickets) {
            return false;
        }
        if (newCustomers != other.newCustomers) {
            return false;
        }
        if (newOrders != other.newOrders) {
            return false;
        }
        if (updatedAt != other.updatedAt) {
            return false;
        }
        if (!Objects.equals(status, other.status)) {
            return false;
        }
        return createdAt == other.createdAt;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, using each field's own hash,
        // so configs that are equal under equals also hash equally.
        int result = Integer.hashCode(widgetId) * 31;
        result = (result + (instanceId == null ? 0 : instanceId.hashCode())) * 31;
        result = (result + (storefrontId == null ? 0 : storefrontId.hashCode())) * 31;
        result = (result + (storefrontName != null ? storefrontName.hashCode() : 0)) * 31;
        result = (Integer.hashCode(openTickets) + result) * 31;
        result = (Integer.hashCode(newCustomers) + result) * 31;
        result = (Integer.hashCode(newOrders) + result) * 31;
        result = (Long.hashCode(updatedAt) + result) * 31;
        result = (status.hashCode() + result) * 31;
        return Long.hashCode(createdAt) + result;
    }

    @Override
    public final String toString() {
        return "WidgetConfig(widgetId=" + widgetId + ", instanceId=" + instanceId + ", storefrontId=" + storefrontId
                + ", storefrontName=" + storefrontName + ", openTickets=" + openTickets + ", newCustomers="
                + newCustomers + ", newOrders=" + newOrders + ", updatedAt=" + updatedAt + ", status=" + status
                + ", createdAt=" + createdAt + ")";
    }
}
