// Stand-in for a Play services nearby params parcelable: a connection was initiated (the token bytes travel as endpointInfo).
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class ConnectionInitiatedParams extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionInitiatedParams> CREATOR = new Parcelable.Creator<ConnectionInitiatedParams>() {
        @Override
        public ConnectionInitiatedParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2s3y4z");
            return new ConnectionInitiatedParams((String) f[1], (String) f[2], (byte[]) f[3], f[4] != null && (Boolean) f[4]);
        }

        @Override
        public ConnectionInitiatedParams[] newArray(int size) {
            return new ConnectionInitiatedParams[size];
        }
    };

    public final String endpointId;
    public final String endpointName;
    public final byte[] endpointInfo;
    public final boolean incoming;

    public ConnectionInitiatedParams(String endpointId, String endpointName, byte[] endpointInfo, boolean incoming) {
        this.endpointId = endpointId;
        this.endpointName = endpointName;
        this.endpointInfo = endpointInfo;
        this.incoming = incoming;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeString(parcel, 2, endpointName);
        ParcelWriter.writeByteArray(parcel, 3, endpointInfo);
        ParcelWriter.writeBoolean(parcel, 4, incoming);
        ParcelWriter.finishObject(parcel, start);
    }
}
