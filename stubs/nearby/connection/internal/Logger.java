// Stand-in for a Play services nearby params parcelable: the result of a connection (status code).
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class Logger extends ParcelableBase {
    public static final Parcelable.Creator<Logger> CREATOR = new Parcelable.Creator<Logger>() {
        @Override
        public Logger createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2i");
            return new Logger((String) f[1], f[2] == null ? 0 : (Integer) f[2]);
        }

        @Override
        public Logger[] newArray(int size) {
            return new Logger[size];
        }
    };

    public final String endpointId;
    public final int statusCode;

    public Logger(String endpointId, int statusCode) {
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
