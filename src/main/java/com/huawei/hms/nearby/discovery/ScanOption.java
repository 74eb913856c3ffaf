/*
 * Holds the scan policy for discovery and carries it across processes as a Parcelable. The Builder
 * and both private constructors fall back to POLICY_MESH whenever they get a null policy, so
 * mPolicy is never null after construction, which equals relies on. writeToParcel writes only the
 * policy, and the parcel constructor reads that one Parcelable back.
 */
package com.huawei.hms.nearby.discovery;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.Preconditions;

import java.util.Objects;

public final class ScanOption implements Parcelable {
    public static final Parcelable.Creator<ScanOption> CREATOR = new Parcelable.Creator<ScanOption>() {
        @Override // android.os.Parcelable.Creator
        public ScanOption createFromParcel(Parcel parcel) {
            return new ScanOption(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ScanOption[] newArray(int size) {
            return new ScanOption[size];
        }
    };
    private static final String TAG = "ScanOption";
    private Policy mPolicy = Policy.POLICY_MESH;

    public static final class Builder {
        private Policy mPolicy;

        public Builder() {
            this(null);
        }

        /**
         * Copies the given option's policy; with a null option the builder's policy stays unset
         * and build() turns it into POLICY_MESH.
         */
        public Builder(ScanOption scanOption) {
            if (scanOption != null) {
                this.mPolicy = scanOption.mPolicy;
            }
        }

        public ScanOption build() {
            return new ScanOption(this.mPolicy);
        }

        public Builder setPolicy(Policy policy) {
            this.mPolicy = policy;
            return this;
        }
    }

    private ScanOption(Parcel parcel) {
        try {
            // A null or unreadable policy leaves the POLICY_MESH default in place; a
            // BadParcelableException is logged, not thrown, so a corrupt parcel still yields a
            // usable option.
            Policy policy = parcel.readParcelable(Policy.class.getClassLoader());
            if (policy != null) {
                this.mPolicy = policy;
            }
        } catch (BadParcelableException e) {
            NearbyLog.logError(TAG, "fail to deserialize policy.");
        }
    }

    private ScanOption(Policy policy) {
        if (policy != null) {
            this.mPolicy = policy;
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // mPolicy can be dereferenced here because every constructor keeps it non-null.
        return this == obj || ((obj instanceof ScanOption) && this.mPolicy.equals(((ScanOption) obj).mPolicy));
    }

    public Policy getPolicy() {
        return this.mPolicy;
    }

    public int hashCode() {
        return Objects.hashCode(this.mPolicy);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Preconditions.checkNotNull(parcel);
        // This must stay the only value written, since the parcel constructor reads exactly one
        // Parcelable back.
        parcel.writeParcelable(this.mPolicy, flags);
    }
}
