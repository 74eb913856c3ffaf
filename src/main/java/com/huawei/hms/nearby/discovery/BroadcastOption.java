/*
 * Carries the topology Policy used when broadcasting, with POLICY_MESH as the default, and passes
 * it through a Parcel. The Builder collects a policy, optionally copied from an existing option.
 * Both private constructors replace the default only with a non-null Policy, so mPolicy is never
 * null after construction.
 */
package com.huawei.hms.nearby.discovery;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.Preconditions;

import java.util.Objects;

public final class BroadcastOption implements Parcelable {
    public static final Creator<BroadcastOption> CREATOR = new Creator<BroadcastOption>() {
        @Override
        public BroadcastOption createFromParcel(Parcel source) {
            return new BroadcastOption(source);
        }

        @Override
        public BroadcastOption[] newArray(int size) {
            return new BroadcastOption[size];
        }
    };
    private static final String TAG = "BroadcastOption";
    /**
     * The default applies whenever no Policy is supplied or none can be read back.
     */
    private Policy mPolicy = Policy.POLICY_MESH;

    public static final class Builder {
        private Policy mPolicy;

        public Builder() {
            this(null);
        }

        /**
         * Copies the policy of an existing option. A null option leaves mPolicy null, and build
         * then keeps the mesh default.
         */
        public Builder(BroadcastOption option) {
            if (option != null) {
                this.mPolicy = option.mPolicy;
            }
        }

        public BroadcastOption build() {
            return new BroadcastOption(this.mPolicy);
        }

        public Builder setPolicy(Policy policy) {
            this.mPolicy = policy;
            return this;
        }
    }

    private BroadcastOption(Policy policy) {
        if (policy != null) {
            this.mPolicy = policy;
        }
    }

    /**
     * If the Policy is missing or reading it throws BadParcelableException, the mesh default stays
     * in place and the failure is logged.
     */
    private BroadcastOption(Parcel in) {
        try {
            Policy policy = in.readParcelable(Policy.class.getClassLoader());
            if (policy != null) {
                this.mPolicy = policy;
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
        // Two options are equal when their policies hold the same topology code, because
        // Policy.equals compares that int.
        if ((o instanceof BroadcastOption) && this.mPolicy.equals(((BroadcastOption) o).mPolicy)) {
            return true;
        }
        return false;
    }

    public Policy getPolicy() {
        return this.mPolicy;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.mPolicy);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        // Writes the nested Policy with its class name, which readParcelable needs to find its
        // CREATOR.
        dest.writeParcelable(this.mPolicy, flags);
    }
}
