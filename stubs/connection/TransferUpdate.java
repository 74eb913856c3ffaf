// Stand-in for Play services nearby's PayloadTransferUpdate: status 1 success, 2 failure, 3 in progress, 4 canceled.
package connection;

import android.os.Parcel;
import android.os.Parcelable;

import nearby.connection.internal.ParcelReader;
import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class TransferUpdate extends ParcelableBase {
    public static final Parcelable.Creator<TransferUpdate> CREATOR = new Parcelable.Creator<TransferUpdate>() {
        @Override
        public TransferUpdate createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1l2i3l4l");
            TransferUpdate update = new TransferUpdate();
            update.id = (Long) f[1];
            update.status = (Integer) f[2];
            update.total = (Long) f[3];
            update.transferred = (Long) f[4];
            return update;
        }

        @Override
        public TransferUpdate[] newArray(int size) {
            return new TransferUpdate[size];
        }
    };

    /**
     * Unlike Play services' PayloadTransferUpdate, which keeps these values behind getters such as
     * getStatus, this stub exposes them as public mutable fields.
     */
    public long id;
    public int status;
    public long total;
    public long transferred;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeLong(parcel, 1, id);
        ParcelWriter.writeInt(parcel, 2, status);
        ParcelWriter.writeLong(parcel, 3, total);
        ParcelWriter.writeLong(parcel, 4, transferred);
        ParcelWriter.finishObject(parcel, start);
    }
}
