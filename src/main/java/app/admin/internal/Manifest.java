/*
 * Value type that holds a version code, a version name and a URL. equals compares all three fields
 * and hashCode combines the same three, so manifests with equal fields behave as the same key in
 * hashed collections.
 */
package app.admin.internal;

import kotlin.jvm.internal.Intrinsics;

public final class Manifest {
    public final long versionCode;
    public final String versionName;
    public final String url;

    public Manifest(long versionCode, String versionName, String url) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Manifest)) {
            return false;
        }
        Manifest otherManifest = (Manifest) other;
        if (this.versionCode != otherManifest.versionCode) {
            return false;
        }
        if (Intrinsics.areEqual(this.versionName, otherManifest.versionName)) {
            return Intrinsics.areEqual(this.url, otherManifest.url);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is (hash(versionCode) * 31 + hash(versionName)) * 31 + hash(url). Unlike
        // equals, it calls hashCode directly, so both strings must be non-null here.
        return this.url.hashCode() + (this.versionName.hashCode() + (Long.hashCode(this.versionCode) * 31)) * 31;
    }

    @Override
    public final String toString() {
        return "Manifest(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", url=" + this.url + ")";
    }
}
