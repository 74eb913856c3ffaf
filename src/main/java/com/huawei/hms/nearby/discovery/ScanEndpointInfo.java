/*
 * Describes an endpoint found by a scan: its advertised name and the service id it was found
 * under. Both are carried through a Parcel.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.Preconditions;

public class ScanEndpointInfo implements Parcelable {
    public static final Creator<ScanEndpointInfo> CREATOR = new Creator<ScanEndpointInfo>() {
        @Override
        public ScanEndpointInfo createFromParcel(Parcel source) {
            // The name is read first, as writeToParcel writes it. The constructor takes the
            // service id first, so the arguments are swapped at the call.
            String endpointName = source.readString();
            String serviceId = source.readString();
            return new ScanEndpointInfo(serviceId, endpointName);
        }

        @Override
        public ScanEndpointInfo[] newArray(int size) {
            return new ScanEndpointInfo[size];
        }
    };
    private String mEndpointName;
    private String mServiceId;

    public ScanEndpointInfo(String serviceId, String endpointName) {
        this.mEndpointName = endpointName;
        this.mServiceId = serviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.mEndpointName;
    }

    public String getServiceId() {
        return this.mServiceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        // The order must stay name, then service id, to match createFromParcel.
        dest.writeString(this.mEndpointName);
        dest.writeString(this.mServiceId);
    }
}
