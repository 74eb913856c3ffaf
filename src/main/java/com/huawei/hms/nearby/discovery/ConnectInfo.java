/*
 * Describes a pending connection: the remote endpoint's name, an authentication token, and whether
 * the connection came in from the remote side. All three are carried through a Parcel.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.Preconditions;

public class ConnectInfo implements Parcelable {
    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            // Reads the token, the name, then a byte flag, in writeToParcel's order. The
            // constructor takes the name first, so the locals are reordered at the call. Any
            // non-zero byte means incoming.
            String authToken = in.readString();
            String endpointName = in.readString();
            boolean isIncomingConnect = in.readByte() != (byte) 0;
            return new ConnectInfo(endpointName, authToken, isIncomingConnect);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };
    private String mAuthToken;
    private String mEndpointName;
    private boolean mIsIncomingConnect;

    public ConnectInfo(String endpointName, String authToken, boolean isIncomingConnect) {
        this.mAuthToken = authToken;
        this.mEndpointName = endpointName;
        this.mIsIncomingConnect = isIncomingConnect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the value passed in as authToken.
     */
    public String getAuthCode() {
        return this.mAuthToken;
    }

    public String getEndpointName() {
        return this.mEndpointName;
    }

    public boolean isRemoteConnect() {
        return this.mIsIncomingConnect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        dest.writeString(this.mAuthToken);
        dest.writeString(this.mEndpointName);
        dest.writeByte(this.mIsIncomingConnect ? (byte) 1 : (byte) 0);
    }
}
