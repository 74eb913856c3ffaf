// Stand-in for a Play services nearby params parcelable: a payload arrived.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import connection.ParcelablePayload;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class PayloadReceivedParams extends ParcelableBase {
    public static final Parcelable.Creator<PayloadReceivedParams> CREATOR = new Parcelable.Creator<PayloadReceivedParams>() {
        @Override
        public PayloadReceivedParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2P");
            return new PayloadReceivedParams((String) f[1], (ParcelablePayload) f[2]);
        }

        @Override
        public PayloadReceivedParams[] newArray(int size) {
            return new PayloadReceivedParams[size];
        }
    };

    public final String endpointId;
    public final ParcelablePayload payload;

    public PayloadReceivedParams(String endpointId, ParcelablePayload payload) {
        this.endpointId = endpointId;
        this.payload = payload;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeParcelable(parcel, 2, payload, flags);
        ParcelWriter.finishObject(parcel, start);
    }
}
