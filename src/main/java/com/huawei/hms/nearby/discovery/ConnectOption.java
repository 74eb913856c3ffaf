/*
 * Carries the ChannelPolicy for a connection request, with CHANNEL_AUTO as the default, and passes
 * it through a Parcel. A Builder collects a policy, optionally copied from an existing option.
 * Both private constructors swap the default only for a non-null ChannelPolicy, so mChannelPolicy
 * is never null and equals can call it directly.
 */
package com.huawei.hms.nearby.discovery;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.Preconditions;

import java.util.Objects;

public final class ConnectOption implements Parcelable {
    public static final Creator<ConnectOption> CREATOR = new Creator<ConnectOption>() {
        @Override
        public ConnectOption createFromParcel(Parcel source) {
            return new ConnectOption(source);
        }

        @Override
        public ConnectOption[] newArray(int size) {
            return new ConnectOption[size];
        }
    };
    private static final String TAG = "ConnectOption";
    private ChannelPolicy mChannelPolicy = ChannelPolicy.CHANNEL_AUTO;

    public static final class Builder {
        private ChannelPolicy mPolicy;

        public Builder() {
            this(null);
        }

        /**
         * A null option leaves the builder's policy null, and build then keeps CHANNEL_AUTO. For
         * example, new Builder().build().getPolicy() returns CHANNEL_AUTO.
         */
        public Builder(ConnectOption option) {
            if (option != null) {
                this.mPolicy = option.mChannelPolicy;
            }
        }

        public ConnectOption build() {
            return new ConnectOption(this.mPolicy);
        }

        public Builder setPolicy(ChannelPolicy policy) {
            this.mPolicy = policy;
            return this;
        }
    }

    private ConnectOption(ChannelPolicy policy) {
        if (policy != null) {
            this.mChannelPolicy = policy;
        }
    }

    /**
     * A null policy or a BadParcelableException while reading leaves CHANNEL_AUTO in place. The
     * exception case is logged.
     */
    private ConnectOption(Parcel in) {
        try {
            ChannelPolicy policy = in.readParcelable(ChannelPolicy.class.getClassLoader());
            if (policy != null) {
                this.mChannelPolicy = policy;
            }
        } catch (BadParcelableException e) {
            NearbyLog.logError(TAG, "fail to deserialize policy.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality rests on the policy code. For example, an option holding CHANNEL_AUTO equals
        // one rebuilt from a parcel of it.
        if ((o instanceof ConnectOption) && this.mChannelPolicy.equals(((ConnectOption) o).mChannelPolicy)) {
            return true;
        }
        return false;
    }

    public ChannelPolicy getPolicy() {
        return this.mChannelPolicy;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.mChannelPolicy);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        // Writes the nested policy with its class name so readParcelable can find ChannelPolicy's
        // CREATOR.
        dest.writeParcelable(this.mChannelPolicy, flags);
    }
}
