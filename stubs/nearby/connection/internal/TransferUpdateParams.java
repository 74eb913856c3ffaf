// Stand-in for a Play services nearby params parcelable: a payload transfer update.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import connection.TransferUpdate;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class TransferUpdateParams extends ParcelableBase {
    public static final Parcelable.Creator<TransferUpdateParams> CREATOR = new Parcelable.Creator<TransferUpdateParams>() {
        @Override
        public TransferUpdateParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2T");
            return new TransferUpdateParams((String) f[1], (TransferUpdate) f[2]);
        }

        @Override
        public TransferUpdateParams[] newArray(int size) {
            return new TransferUpdateParams[size];
        }
    };

    public final String endpointId;
    public final TransferUpdate update;

    public TransferUpdateParams(String endpointId, TransferUpdate update) {
        this.endpointId = endpointId;
        this.update = update;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeParcelable(parcel, 2, update, flags);
        ParcelWriter.finishObject(parcel, start);
    }
}
