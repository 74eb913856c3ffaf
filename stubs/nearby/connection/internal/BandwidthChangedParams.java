// Stand-in for a Play services nearby params parcelable: the bandwidth of a connection changed.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class BandwidthChangedParams extends ParcelableBase {
    public static final Parcelable.Creator<BandwidthChangedParams> CREATOR = new Parcelable.Creator<BandwidthChangedParams>() {
        @Override
        public BandwidthChangedParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2i");
            return new BandwidthChangedParams((String) f[1], f[2] == null ? 0 : (Integer) f[2]);
        }

        @Override
        public BandwidthChangedParams[] newArray(int size) {
            return new BandwidthChangedParams[size];
        }
    };

    public final String endpointId;
    public final int quality;

    public BandwidthChangedParams(String endpointId, int quality) {
        this.endpointId = endpointId;
        this.quality = quality;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeInt(parcel, 2, quality);
        ParcelWriter.finishObject(parcel, start);
    }
}
