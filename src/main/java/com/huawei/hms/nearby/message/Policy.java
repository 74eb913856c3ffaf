package com.huawei.hms.nearby.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.IntTriple;
import com.huawei.hms.nearby.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The class represents the distance type, finding mode and TTL seconds used by the message service.
 */
public class Policy implements Parcelable {
    /**
     * TTL seconds value indicating an infinite number of seconds.
     */
    public static final int POLICY_TTL_SECONDS_INFINITE = Integer.MAX_VALUE;

    /**
     * Default distance type.
     */
    public static final int POLICY_DISTANCE_TYPE_DEFAULT = 0;

    /**
     * Earshot distance type.
     */
    public static final int POLICY_DISTANCE_TYPE_EARSHOT = 1;

    /**
     * Default finding mode.
     */
    public static final int POLICY_FINDING_MODE_DEFAULT = 0;

    /**
     * Broadcast finding mode.
     */
    public static final int POLICY_FINDING_MODE_BROADCAST = 1;

    /**
     * Scan finding mode.
     */
    public static final int POLICY_FINDING_MODE_SCAN = 2;
    /**
     * Object that generates instances of the parcelable class Policy from a Parcel.
     */
    public static final Parcelable.Creator<Policy> CREATOR = new Creator<Policy>() {
            @Override
            public Policy createFromParcel(Parcel parcel) {
                int first = parcel.readInt();
                int second = parcel.readInt();
                IntTriple triple = new IntTriple();
                triple.setFirst(first);
                triple.setSecond(second);
                triple.setThird(parcel.readInt());
                return new Policy(triple);
            }

            @Override
            public Policy[] newArray(int size) {
                // Unlike MessagePicker, a negative size here throws NegativeArraySizeException.
                return new Policy[size];
            }
    };
    /**
     * The maximum finite TTL seconds.
     */
    public static final int POLICY_TTL_SECONDS_MAX = 86400;
    /**
     * Default policy built with the default builder values.
     */
    public static final Policy DEFAULT = new Builder().build();
    /**
     * Policy with the scan finding mode and infinite TTL seconds.
     */
    public static final Policy BLE_ONLY = new Builder().setFindingMode(POLICY_FINDING_MODE_SCAN).setTtlSeconds(POLICY_TTL_SECONDS_INFINITE).build();
    /**
     * Default TTL seconds.
     */
    public static final int POLICY_TTL_SECONDS_DEFAULT = 240;
    private static final Policy POLICY = BLE_ONLY;
    /**
     * The distanceType of this policy.
     */
    private final int distanceType;
    /**
     * The finding mode of this policy.
     */
    private final int findingMode;
    /**
     * The ttl seconds of this policy.
     */
    private final int ttlSeconds;

    /**
     * Creates a {@link Policy} from {@link IntTriple}.
     */
    public Policy(IntTriple triple) {
        // Slot mapping: first is the TTL, second the distance type and third the finding mode, the
        // same way Builder.build fills them. No range check is made here, so any ints pass through
        // this public constructor.
        Preconditions.checkNotNull(triple);
        this.distanceType = triple.getSecond();
        this.findingMode = triple.getThird();
        this.ttlSeconds = triple.getFirst();
    }

    private String describeDistanceType() {
        StringBuilder stringBuilder = new StringBuilder();
        // Values other than the two constants print as "UNKNOWN:" plus the number, for example
        // "UNKNOWN:5".
        switch (this.distanceType) {
            case POLICY_DISTANCE_TYPE_DEFAULT:
                stringBuilder.append("DEFAULT");
                break;
            case POLICY_DISTANCE_TYPE_EARSHOT:
                stringBuilder.append("EARSHOT");
                break;
            default:
                stringBuilder.append("UNKNOWN:").append(this.distanceType);
                break;
        }
        return stringBuilder.toString();
    }

    private String describeFindingMode() {
        StringBuilder stringBuilder = new StringBuilder();
        // The finding mode is read as bit flags. 1 gives "[BROADCAST]", 3 gives "[BROADCAST,
        // SCAN]", and 4 has neither bit set and gives "UNKNOWN:4".
        if (this.findingMode == POLICY_FINDING_MODE_DEFAULT) {
            stringBuilder.append("DEFAULT");
        } else {
            List<String> modes = new ArrayList<>();
            if ((this.findingMode & POLICY_FINDING_MODE_BROADCAST) != 0) {
                modes.add("BROADCAST");
            }

            if ((this.findingMode & POLICY_FINDING_MODE_SCAN) != 0) {
                modes.add("SCAN");
            }

            if (modes.isEmpty()) {
                stringBuilder.append("UNKNOWN:").append(this.findingMode);
            } else {
                stringBuilder.append(modes.toString());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns true if the given policy is BLE only policy.
     */
    public static boolean isBleOnlyPolicy(Policy policy) {
        // All three fields must match BLE_ONLY, so scan mode with a TTL of 240 is not BLE-only. A
        // null policy throws NullPointerException.
        return policy.equals(BLE_ONLY);
    }

    /**
     * Returns true if the finding mode is BROADCAST for the given policy.
     */
    public static boolean isBroadcastFindingMode(Policy policy) {
        // This is an exact match, so a combined mode of 3 returns false here and in
        // isScanFindingMode.
        return policy.getFindingMode() == POLICY_FINDING_MODE_BROADCAST;
    }

    /**
     * Returns true if the distance type is DEFAULT for the given policy.
     */
    public static boolean isDefaultDistanceType(Policy policy) {
        return policy.getDistanceType() == POLICY_DISTANCE_TYPE_DEFAULT;
    }

    /**
     * Returns true if the finding mode is DEFAULT for the given policy.
     */
    public static boolean isDefaultFindingMode(Policy policy) {
        return policy.getFindingMode() == POLICY_FINDING_MODE_DEFAULT;
    }

    /**
     * Returns true if the given policy is default policy.
     */
    public static boolean isDefaultPolicy(Policy policy) {
        // equals compares every field, so this is true only for TTL 240, the default distance type
        // and the default finding mode.
        return policy.equals(DEFAULT);
    }

    /**
     * Returns true if the distance type is EARSHOT for the given policy.
     */
    public static boolean isEarshotDistanceType(Policy policy) {
        return policy.getDistanceType() == POLICY_DISTANCE_TYPE_EARSHOT;
    }

    /**
     * Returns true if the finding mode is SCAN for the given policy.
     */
    public static boolean isScanFindingMode(Policy policy) {
        return policy.getFindingMode() == POLICY_FINDING_MODE_SCAN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof Policy)) {
            return false;
        }
        Policy element = (Policy) object;
        return this.findingMode == element.findingMode
            && this.distanceType == element.distanceType
            && this.ttlSeconds == element.ttlSeconds;
    }

    /**
     * Returns the distance type.
     *
     * <ul>
     * <li> {@link #POLICY_DISTANCE_TYPE_DEFAULT}
     * <li> {@link #POLICY_DISTANCE_TYPE_EARSHOT}
     * </ul>
     */
    public int getDistanceType() {
        return this.distanceType;
    }

    /**
     * Returns the finding mode, a combination of these flags or the default.
     *
     * <ul>
     * <li> {@link #POLICY_FINDING_MODE_DEFAULT}
     * <li> {@link #POLICY_FINDING_MODE_BROADCAST}
     * <li> {@link #POLICY_FINDING_MODE_SCAN}
     * </ul>
     */
    public int getFindingMode() {
        return this.findingMode;
    }

    /**
     * Returns the time to live (TTL) value.
     *
     * <ul>
     * <li> A TTL value of 1~{@link #POLICY_TTL_SECONDS_MAX} specifies a TTL seconds value.
     * <li> A TTL value of {@link #POLICY_TTL_SECONDS_INFINITE} specifies an infinite TTL seconds value.
     * </ul>
     */
    public int getTtlSeconds() {
        return this.ttlSeconds;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(ttlSeconds, distanceType, findingMode);
    }

    @Override
    public String toString() {
        return "Policy{ttlSeconds=" + ttlSeconds
            + ", distanceType=" + describeDistanceType()
            + ", findingMode=" + describeFindingMode()
            + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes exactly three ints, and the CREATOR reads exactly three back.
        parcel.writeInt(this.ttlSeconds);
        parcel.writeInt(this.distanceType);
        parcel.writeInt(this.findingMode);
    }

    /**
     * Builder used to create {@link Policy} objects.
     */
    public static class Builder {
        /**
         * POLICY_TTL_SECONDS_DEFAULT is a compile-time constant. It is therefore already 240 when
         * DEFAULT and BLE_ONLY are built during static initialization, even though it is declared
         * after them.
         */
        private int ttlSeconds = POLICY_TTL_SECONDS_DEFAULT;
        private int distanceType = POLICY_DISTANCE_TYPE_DEFAULT;
        private int findingMode = POLICY_FINDING_MODE_DEFAULT;

        /**
         * Creates a {@link Policy} object.
         */
        public Policy build() {
            // The order of the setter calls does not matter, only which slot each value goes into.
            IntTriple triple = new IntTriple();
            triple.setSecond(distanceType);
            triple.setFirst(ttlSeconds);
            triple.setThird(findingMode);
            return new Policy(triple);
        }

        /**
         * Sets the distance type for the {@link Policy} object.
         *
         * @param distanceType <code>POLICY_DISTANCE_TYPE_DEFAULT</code> or
         *                     <code>POLICY_DISTANCE_TYPE_EARSHOT</code>.
         */
        public Builder setDistanceType(int distanceType) {
            this.distanceType = distanceType;
            return this;
        }

        /**
         * Sets the finding mode for the {@link Policy} object.
         *
         * @param findingMode <code>POLICY_FINDING_MODE_DEFAULT</code>, or a combination of
         *                    <code>POLICY_FINDING_MODE_BROADCAST</code> and
         *                    <code>POLICY_FINDING_MODE_SCAN</code>.
         */
        public Builder setFindingMode(int findingMode) {
            // Stored without checks. describeFindingMode shows how the flags are read.
            this.findingMode = findingMode;
            return this;
        }

        /**
         * Set the value of the time to live (TTL) to be included in a {@link Policy} object.
         *
         * @param ttlSeconds A value of 1~{@link Policy#POLICY_TTL_SECONDS_MAX}, or
         *                   {@link Policy#POLICY_TTL_SECONDS_INFINITE} for an infinite time to live.
         */
        public Builder setTtlSeconds(int ttlSeconds) {
            // Accepts 1 to 86400 or Integer.MAX_VALUE. 0, negative values and 86401 are rejected.
            Preconditions.checkArgumentFormat((ttlSeconds > 0
                    && ttlSeconds <= Policy.POLICY_TTL_SECONDS_MAX)
                    || ttlSeconds == Policy.POLICY_TTL_SECONDS_INFINITE,
                "The TTLSeconds must be %d, or it must be between %d and %d",
                Policy.POLICY_TTL_SECONDS_INFINITE, 1, Policy.POLICY_TTL_SECONDS_MAX);
            this.ttlSeconds = ttlSeconds;
            return this;
        }
    }
}
