/*
 * Immutable storefront value: id, name and an active flag, compared, hashed and printed over all
 * three.
 */
package app.admin.internal;

import kotlin.jvm.internal.Intrinsics;

public final class Storefront {
    public final long id;
    public final String name;
    public final boolean active;

    public Storefront(long id, String name, boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Storefront)) {
            return false;
        }
        Storefront storefront = (Storefront) obj;
        return this.id == storefront.id && Intrinsics.areEqual(this.name, storefront.name) && this.active == storefront.active;
    }

    public final int hashCode() {
        // The fields fold in as (id·31 + name)·31 + active, so equal storefronts hash alike.
        return Boolean.hashCode(this.active) + ((this.name.hashCode() + (Long.hashCode(this.id) * 31)) * 31);
    }

    public final String toString() {
        return "Storefront(id=" + this.id + ", name=" + this.name + ", active=" + this.active + ")";
    }
}
