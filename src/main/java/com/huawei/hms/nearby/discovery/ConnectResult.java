/*
 * Reports the outcome of a connect request as a Status plus the ChannelPolicy in use. Both are
 * carried through a Parcel as nested Parcelables, status first.
 */
package com.huawei.hms.nearby.discovery;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.Preconditions;
import com.huawei.hms.support.api.client.Status;

public final class ConnectResult implements Parcelable {
    public static final Creator<ConnectResult> CREATOR = new Creator<ConnectResult>() {
        @Override
        public ConnectResult createFromParcel(Parcel source) {
            // A BadParcelableException on the status falls back to Status.FAILURE, so the reader
            // still gets a result.
            Status status;
            try {
                status = source.readParcelable(Status.class.getClassLoader());
            } catch (BadParcelableException e) {
                status = Status.FAILURE;
                NearbyLog.logError(ConnectResult.TAG, "fail to deserialize status.");
            }
            // CHANNEL_AUTO remains only if the read throws. Otherwise the value read is used, and
            // it may be null.
            ChannelPolicy policy = ChannelPolicy.CHANNEL_AUTO;
            try {
                policy = source.readParcelable(ChannelPolicy.class.getClassLoader());
            } catch (BadParcelableException e) {
                NearbyLog.logError(ConnectResult.TAG, "fail to deserialize channel policy.");
            }
            return new ConnectResult(status, policy);
        }

        @Override
        public ConnectResult[] newArray(int size) {
            return new ConnectResult[size];
        }
    };
    private static final String TAG = "ConnectResult";
    private ChannelPolicy mChannelPolicy;
    private Status mStatus;

    /**
     * Stores both values as given, with no checks.
     */
    public ConnectResult(Status status, ChannelPolicy policy) {
        this.mStatus = status;
        this.mChannelPolicy = policy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ChannelPolicy getChannelPolicy() {
        return this.mChannelPolicy;
    }

    public Status getStatus() {
        return this.mStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        // The order must match createFromParcel: status, then policy.
        dest.writeParcelable(this.mStatus, flags);
        dest.writeParcelable(this.mChannelPolicy, flags);
    }
}
