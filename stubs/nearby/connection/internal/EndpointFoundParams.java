// Stand-in for a Play services nearby params parcelable: an endpoint was found.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class EndpointFoundParams extends ParcelableBase {
    public static final Parcelable.Creator<EndpointFoundParams> CREATOR = new Parcelable.Creator<EndpointFoundParams>() {
        @Override
        public EndpointFoundParams createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2s3s4y");
            return new EndpointFoundParams((String) f[1], (String) f[2], (String) f[3], (byte[]) f[4]);
        }

        @Override
        public EndpointFoundParams[] newArray(int size) {
            return new EndpointFoundParams[size];
        }
    };

    public final String endpointId;
    public final String serviceId;
    public final String endpointName;
    public final byte[] deviceInfo;

    public EndpointFoundParams(String endpointId, String serviceId, String endpointName, byte[] deviceInfo) {
        this.endpointId = endpointId;
        this.serviceId = serviceId;
        this.endpointName = endpointName;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, endpointId);
        ParcelWriter.writeString(parcel, 2, serviceId);
        ParcelWriter.writeString(parcel, 3, endpointName);
        ParcelWriter.writeByteArray(parcel, 4, deviceInfo);
        ParcelWriter.finishObject(parcel, start);
    }
}
