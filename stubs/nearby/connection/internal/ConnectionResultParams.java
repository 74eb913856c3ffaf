// Stand-in for a Play services nearby params parcelable: the result of a connection (status code).
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class ConnectionResultParams extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResultParams> CREATOR = new Parcelable.Creator<ConnectionResultParams>() {
        @Override
        public ConnectionResultParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2i");
            return new ConnectionResultParams((String) f[1], f[2] == null ? 0 : (Integer) f[2]);
        }

        @Override
        public ConnectionResultParams[] newArray(int size) {
            return new ConnectionResultParams[size];
        }
    };

    public final String endpointId;
    public final int statusCode;

    public ConnectionResultParams(String endpointId, int statusCode) {
        this.endpointId = endpointId;
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeInt(parcel, 2, statusCode);
        ParcelWriter.finishObject(parcel, start);
    }
}
