/*
 * Immutable value holding a hotspot's SSID, password and security type, with equality, hashing and
 * text form covering all three fields.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

public final class HotspotCredentials {
    public final String password;
    public final String securityType;
    public final String ssid;

    public HotspotCredentials(String ssid, String password, String securityType) {
        // Only securityType is checked for null; ssid and password may be null, and both equals
        // and hashCode handle that case.
        Intrinsics.checkNotNullParameter(securityType, "securityType");
        this.ssid = ssid;
        this.password = password;
        this.securityType = securityType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HotspotCredentials)) {
            return false;
        }
        HotspotCredentials other = (HotspotCredentials) obj;
        // Fields compare with null-safe equality, so two instances that both have a null password
        // are equal when the other two fields match.
        return Intrinsics.areEqual(this.ssid, other.ssid) && Intrinsics.areEqual(this.password, other.password) && Intrinsics.areEqual(this.securityType, other.securityType);
    }

    @Override
    public final int hashCode() {
        // Combined as (ssid*31 + password)*31 + securityType; a null ssid or password counts 0.
        int hash = (this.ssid == null ? 0 : this.ssid.hashCode()) * 31;
        hash = ((this.password == null ? 0 : this.password.hashCode()) + hash) * 31;
        // securityType needs no null check here because the constructor already rejects null.
        return this.securityType.hashCode() + hash;
    }

    @Override
    public final String toString() {
        return u0.StringEnd.finish(D.StringParts.builderOf("HotspotCredentials(ssid=", this.ssid, ", password=", this.password, ", securityType="), this.securityType, ")");
    }
}
