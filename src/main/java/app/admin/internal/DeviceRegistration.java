/*
 * Immutable pair of a token and a latestId, compared, hashed and printed over both fields.
 */
package app.admin.internal;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceRegistration {
    public final String token;
    public final long latestId;

    public DeviceRegistration(String token, long latestId) {
        this.token = token;
        this.latestId = latestId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceRegistration)) {
            return false;
        }
        DeviceRegistration deviceRegistration = (DeviceRegistration) obj;
        return Intrinsics.areEqual(this.token, deviceRegistration.token) && this.latestId == deviceRegistration.latestId;
    }

    public final int hashCode() {
        // The hash is the token hash times 31 plus the latestId hash, so two registrations that
        // are equal under equals always hash alike.
        return Long.hashCode(this.latestId) + (this.token.hashCode() * 31);
    }

    public final String toString() {
        // The printed form starts with Registration, not the class name.
        return "Registration(token=" + this.token + ", latestId=" + this.latestId + ")";
    }
}
