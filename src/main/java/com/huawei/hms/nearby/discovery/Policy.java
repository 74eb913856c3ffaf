/*
 * Names the connection topology used for broadcasting as one of three int codes (mesh, point to
 * point, star) and carries it through a Parcel as that int. The constructor is private, so outside
 * code uses the three constants. Parcels yield new objects, which equals and hashCode compare by
 * code.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.Preconditions;

public final class Policy implements Parcelable {
    public static final Creator<Policy> CREATOR = new Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel source) {
            return new Policy(source.readInt());
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
    private static final int MESH = 1;
    /**
     * Codes 1, 2 and 3 must stay in line with MESH, P2P and STAR, which toString checks.
     */
    public static final Policy POLICY_MESH = new Policy(1);
    public static final Policy POLICY_P2P = new Policy(2);
    public static final Policy POLICY_STAR = new Policy(3);
    private static final int P2P = 2;
    private static final int STAR = 3;
    private int mTopology;

    private Policy(int topology) {
        this.mTopology = topology;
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
        if ((o instanceof Policy) && this.mTopology == ((Policy) o).mTopology) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(this.mTopology).hashCode();
    }

    @Override
    public String toString() {
        // Maps each code to its constant's name. For example, a parceled 2 prints POLICY_P2P, and
        // any other code prints POLICY_UNKNOWN.
        if (this.mTopology == MESH) {
            return "POLICY_MESH";
        }
        if (this.mTopology == P2P) {
            return "POLICY_P2P";
        }
        if (this.mTopology == STAR) {
            return "POLICY_STAR";
        }
        return "POLICY_UNKNOWN";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        dest.writeInt(this.mTopology);
    }
}
