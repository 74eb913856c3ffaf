// Stand-in for a Play services nearby params parcelable: an endpoint was found.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class INearbyService extends ParcelableBase {
    public static final Parcelable.Creator<INearbyService> CREATOR = new Parcelable.Creator<INearbyService>() {
        @Override
        public INearbyService createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1s2s3s4y");
            return new INearbyService((String) f[1], (String) f[2], (String) f[3], (byte[]) f[4]);
        }

        @Override
        public INearbyService[] newArray(int size) {
            return new INearbyService[size];
        }
    };

    public final String endpointId;
    public final String serviceId;
    public final String endpointName;
    public final byte[] deviceInfo;

    public INearbyService(String endpointId, String serviceId, String endpointName, byte[] deviceInfo) {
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
