package com.huawei.hms.nearby.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 用于定义订阅条件。
 */
public class BeaconPicker implements Parcelable {
    /**
     * 传统蓝牙广播消息。
     */
    public static final int BEACON_TYPE_IBEACON = 1;
    /**
     * Eddystone_uid广播消息。
     */
    public static final int BEACON_TYPE_EDDYSTONE_UID = 2;
    /**
     * 默认的广播格式，表示接收传统蓝牙广播消息。
     */
    public static final int BEACON_TYPE_DEFAULT = BEACON_TYPE_IBEACON;
    public static final Creator<BeaconPicker> CREATOR = new Creator<BeaconPicker>() {
        @Override
        public BeaconPicker createFromParcel(Parcel in) {
            List<BeaconMsgCondition> beaconMsgConditions = new ArrayList<>();
            // Reads the two typed lists in the same order writeToParcel writes them, message
            // conditions first. An entry whose raw type is below 1 is read back as a null element.
            in.readTypedList(beaconMsgConditions, BeaconMsgCondition.CREATOR);
            List<RawBeaconCondition> rawBeaconConditions = new ArrayList<>();
            in.readTypedList(rawBeaconConditions, RawBeaconCondition.CREATOR);
            return new BeaconPicker(beaconMsgConditions, rawBeaconConditions);
        }

        @Override
        public BeaconPicker[] newArray(int size) {
            // A negative size is clamped to 0, so array creation never throws
            // NegativeArraySizeException.
            return new BeaconPicker[Math.max(size, 0)];
        }
    };
    private final List<BeaconMsgCondition> beaconMsgConditions;

    private final List<RawBeaconCondition> rawBeaconConditions;

    /**
     * The lists are kept as given, not copied, and the getters hand out these same instances.
     */
    private BeaconPicker(List<BeaconMsgCondition> beaconMsgConditions, List<RawBeaconCondition> rawBeaconConditions) {
        this.beaconMsgConditions = beaconMsgConditions;
        this.rawBeaconConditions = rawBeaconConditions;
    }

    /**
     * 获取广播消息过滤条件。
     */
    public List<RawBeaconCondition> getRawBeaconConditions() {
        return rawBeaconConditions;
    }

    /**
     * Get Beacon Id filter conditions list based on beacon type.
     *
     * @param type Beacon type. Only BEACON_TYPE_DEFAULT and BEACON_TYPE_EDDYSTONE_UID are accepted.
     * @return beacon conditions list.
     */
    public List<RawBeaconCondition> getRawBeaconConditions(int type) {
        ArrayList<RawBeaconCondition> list = new ArrayList<>();
        // Returns a new empty list when there are no conditions or when type is neither 1 nor 2.
        // BEACON_TYPE_DEFAULT equals BEACON_TYPE_IBEACON, so both mean 1.
        if (rawBeaconConditions == null
            || rawBeaconConditions.isEmpty()
            || !(type == BEACON_TYPE_DEFAULT || type == BEACON_TYPE_EDDYSTONE_UID)) {
            return list;
        }
        for (RawBeaconCondition rawBeaconCondition: rawBeaconConditions) {
            if (rawBeaconCondition.getBeaconType() == type) {
                list.add(rawBeaconCondition);
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BeaconPicker)) {
            return false;
        }
        BeaconPicker picker = (BeaconPicker) obj;
        // List equality is order-sensitive. The order comes from HashSet iteration in the Builder,
        // not from insertion.
        return beaconMsgConditions.equals(picker.beaconMsgConditions)
            && rawBeaconConditions.equals(picker.rawBeaconConditions);
    }

    /**
     * 获取广播消息过滤条件。
     */
    public List<BeaconMsgCondition> getBeaconMsgConditions() {
        return beaconMsgConditions;
    }

    @Override
    public int hashCode() {
        return Objects.hash(beaconMsgConditions, rawBeaconConditions);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(beaconMsgConditions);
        dest.writeTypedList(rawBeaconConditions);
    }

    /**
     * Declare the filter conditions for Beacon scanning.
     */
    public static final class Builder {
        /**
         * Sets collapse duplicate conditions by equals. Adding the same namespace and type twice
         * keeps one entry.
         */
        private final Set<BeaconMsgCondition> beaconMsgSet = new HashSet<>();

        private final Set<RawBeaconCondition> rawBeaconSet = new HashSet<>();

        /**
         * 仅扫描带有指定namespace和type的广播消息。
         *
         * @param namespace namespace
         * @param type type
         * @return Builder
         */
        public Builder includeNamespaceType(String namespace, String type) {
            beaconMsgSet.add(new BeaconMsgCondition(namespace, type));
            return this;
        }

        /**
         * includeNamespaceType.
         *
         * @param namespace namespace
         * @param type type
         * @param beaconId beaconId.
         * @param beaconType beaconType
         * @return Builder
         */
        public Builder includeNamespaceType(String namespace, String type, String beaconId, int beaconType) {
            beaconMsgSet.add(new BeaconMsgCondition(namespace, type, beaconId, beaconType));
            return this;
        }

        /**
         * 定义订阅条件。
         *
         * @return 订阅条件 BeaconPicker
         */
        public BeaconPicker build() {
            // Each build copies the sets into fresh lists, so later builder calls never change an
            // already built picker.
            return new BeaconPicker(new ArrayList<>(beaconMsgSet), new ArrayList<>(rawBeaconSet));
        }

        /**
         * Adds a filter condition for the given beacon ID and beacon type.
         *
         * @param beaconId beaconId is the uniq identification of a device.
         * @param type type supports default(ibeacon) and EDDYSTONE_UID.
         * @return Builder
         */
        public Builder includeBeaconId(String beaconId, int type) {
            rawBeaconSet.add(new RawBeaconCondition(beaconId, type));
            return this;
        }

        /**
         * To copy the filter.
         *
         * @param beaconPicker beaconPicker
         * @return Builder
         */
        public Builder includePicker(BeaconPicker beaconPicker) {
            // Merges the other picker's conditions, and duplicates collapse. A null beaconPicker
            // throws NullPointerException.
            rawBeaconSet.addAll(beaconPicker.rawBeaconConditions);
            beaconMsgSet.addAll(beaconPicker.beaconMsgConditions);
            return this;
        }
    }
}
