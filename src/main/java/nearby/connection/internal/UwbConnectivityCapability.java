/*
 * A Parcelable data element that records whether S-STS and P-STS are enabled, with equality based
 * on both flags.
 */
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

import java.util.Arrays;
import java.util.Locale;

public final class UwbConnectivityCapability extends ParcelableBase {

    /**
     * Uses ElementCreator like SequenceNumber does, but with the argument 20.
     */
    public static final Parcelable.Creator<UwbConnectivityCapability> CREATOR = new ElementCreator(20);

    public final boolean sStsEnabled;
    public final boolean pStsEnabled;

    public UwbConnectivityCapability(boolean sStsEnabled, boolean pStsEnabled) {
        this.sStsEnabled = sStsEnabled;
        this.pStsEnabled = pStsEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UwbConnectivityCapability)) {
            return false;
        }
        UwbConnectivityCapability uwbConnectivityCapability = (UwbConnectivityCapability) obj;
        // Both flags must match; the reference check above handles comparing an object with
        // itself.
        return this.sStsEnabled == uwbConnectivityCapability.sStsEnabled && this.pStsEnabled == uwbConnectivityCapability.pStsEnabled;
    }

    @Override
    public final int hashCode() {
        // The booleans are boxed so Arrays.hashCode can combine them, which gives equal objects
        // equal hashes.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.sStsEnabled), Boolean.valueOf(this.pStsEnabled)});
    }

    @Override
    public final String toString() {
        Locale locale = Locale.US;
        return "UwbConnectivityCapability<S-STS: " + this.sStsEnabled + ", P-STS: " + this.pStsEnabled + ">";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each flag is written as an int after its own header, true as 1 and false as 0. For
        // example, (true, false) writes 1 then 0, and finishObject closes the object at start.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.sStsEnabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.pStsEnabled ? 1 : 0);
        ParcelWriter.finishObject(parcel, start);
    }
}
