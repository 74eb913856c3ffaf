/*
 * Filters beacons by an ID and a numeric beacon type and passes that pair through a Parcel,
 * writing the ID and then the type and reading them back in the same order.
 */
package com.huawei.hms.nearby.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 对Beacon ID过滤条件的封装。
 */
public class RawBeaconCondition implements Parcelable {
    /**
     * RawBeaconCondition构造器。
     */
    public static final Creator<RawBeaconCondition> CREATOR = new Creator<RawBeaconCondition>() {
        @Override
        public RawBeaconCondition createFromParcel(Parcel in) {
            String beaconId = in.readString();
            int beaconType = in.readInt();
            // Both values are read before this check, so the parcel position still moves past the
            // entry. A type below 1, such as 0, gives the caller null instead of an object.
            if (beaconType < 1) {
                return null;
            }
            return new RawBeaconCondition(beaconId, beaconType);
        }

        @Override
        public RawBeaconCondition[] newArray(int size) {
            return new RawBeaconCondition[size];
        }
    };

    private String beaconId;

    private int beaconType;

    /**
     * 构造一个能够匹配符合给定beaconId的Beacon广播消息的过滤条件。
     *
     * @param beaconId beaconId which is the Uniq identification of a device.
     * @param beaconType beaconType.
     */
    public RawBeaconCondition(String beaconId, int beaconType) {
        this.beaconId = beaconId;
        this.beaconType = beaconType;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawBeaconCondition)) {
            return false;
        }
        RawBeaconCondition cond = (RawBeaconCondition) obj;
        // Equality and hashCode both use exactly the ID and the type, so a HashSet such as the one
        // in BeaconPicker.Builder drops duplicates of the same pair. Null IDs compare equal
        // through TextUtils.equals.
        return TextUtils.equals(beaconId, cond.beaconId)
            && (beaconType == cond.beaconType);
    }

    /**
     * 获取beacon id。
     *
     * @return beaconId。
     */
    public String getBeaconId() {
        return beaconId;
    }

    /**
     * 获取过滤条件中目标Beacon的设备类型。
     *
     * @return 目标Beacon的设备类型。
     */
    public int getBeaconType() {
        return beaconType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(beaconId, beaconType);
    }

    @Override
    public String toString() {
        return "RawBeaconCondition{" + "beaconId='" + beaconId + '\'' + ", beaconType=" + beaconType + '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: the string first, then the int.
        dest.writeString(beaconId);
        dest.writeInt(beaconType);
    }
}
