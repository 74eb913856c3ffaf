// Stand-in for a Play services nearby params parcelable: an endpoint was lost.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class EndpointLostParams extends ParcelableBase {
    public static final Parcelable.Creator<EndpointLostParams> CREATOR = new Parcelable.Creator<EndpointLostParams>() {
        @Override
        public EndpointLostParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s");
            return new EndpointLostParams((String) f[1]);
        }

        @Override
        public EndpointLostParams[] newArray(int size) {
            return new EndpointLostParams[size];
        }
    };

    public final String endpointId;

    public EndpointLostParams(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.finishObject(parcel, start);
    }
}
