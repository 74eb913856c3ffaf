// Stand-in for a Play services nearby params parcelable: a found endpoint changed.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class PeerUpdateParams extends ParcelableBase {
    public static final Parcelable.Creator<PeerUpdateParams> CREATOR = new Parcelable.Creator<PeerUpdateParams>() {
        @Override
        public PeerUpdateParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s");
            return new PeerUpdateParams((String) f[1]);
        }

        @Override
        public PeerUpdateParams[] newArray(int size) {
            return new PeerUpdateParams[size];
        }
    };

    public final String endpointId;

    public PeerUpdateParams(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.finishObject(parcel, start);
    }
}
