// Stand-in for a Play services nearby params parcelable: an endpoint disconnected.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class DisconnectedParams extends ParcelableBase {
    public static final Parcelable.Creator<DisconnectedParams> CREATOR = new Parcelable.Creator<DisconnectedParams>() {
        @Override
        public DisconnectedParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s");
            return new DisconnectedParams((String) f[1]);
        }

        @Override
        public DisconnectedParams[] newArray(int size) {
            return new DisconnectedParams[size];
        }
    };

    public final String endpointId;

    public DisconnectedParams(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.finishObject(parcel, start);
    }
}
