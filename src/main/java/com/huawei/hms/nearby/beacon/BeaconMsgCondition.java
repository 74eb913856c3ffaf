/*
 * Holds a beacon message filter made of a namespace and a type, which can be narrowed further by a
 * beacon ID and a beacon type, and carries it through an Android Parcel. The CREATOR reads the
 * four fields in the same order that writeToParcel writes them, then rebuilds the object with the
 * four-argument constructor, so both sides must change together.
 */
package com.huawei.hms.nearby.beacon;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 对广播消息过滤条件的封装。
 */
public class BeaconMsgCondition implements Parcelable {
    /**
     * 一个广播消息过滤条件的构造器。
     */
    public static final Creator<BeaconMsgCondition> CREATOR = new BeaconMsgConditionCreator();

    private final String namespace;

    private final String type;

    /**
     * The two-argument constructor leaves this null and leaves beaconType at 0.
     */
    private String beaconId;

    private int beaconType;

    /**
     * 构造一个能够匹配符合给定namespace和type的Beacon广播消息的过滤条件。
     *
     * @param namespace namespace。
     * @param type type。
     */
    public BeaconMsgCondition(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    /**
     * 构造一个能够匹配符合给定namespace和type的Beacon广播消息的过滤条件。
     * 同时指定目标Beacon的Id和类型。
     *
     * @param namespace namespace。
     * @param type type。
     * @param beaconId beaconId。
     * @param beaconType beaconType。
     */
    public BeaconMsgCondition(String namespace, String type, String beaconId, int beaconType) {
        this.namespace = namespace;
        this.type = type;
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
        if (!(obj instanceof BeaconMsgCondition)) {
            return false;
        }
        // All four fields must match, and TextUtils.equals treats two null strings as equal. So
        // two conditions built with the two-argument constructor compare equal whenever their
        // namespace and type match.
        BeaconMsgCondition cond = (BeaconMsgCondition) obj;
        return TextUtils.equals(namespace, cond.namespace) && TextUtils
            .equals(type, cond.type) && TextUtils.equals(beaconId, cond.beaconId)
            && (beaconType == cond.beaconType);
    }

    /**
     * 获取过滤条件中目标Beacon的Id。
     *
     * @return 目标Beacon的Id。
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

    /**
     * 获取BeaconMsg的namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * 获取BeaconMsg的type
     */
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes only namespace and type, which are a subset of the fields that equals compares,
        // so equal conditions still share a hash. Conditions that differ only in beaconId or
        // beaconType get the same hash, and equals tells them apart.
        return Objects.hash(namespace, type);
    }

    @Override
    public String toString() {
        return "namespace=" + namespace + ", " + "type=" + type;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The field order here is the order that BeaconMsgConditionCreator.createFromParcel reads
        // them in.
        dest.writeString(namespace);
        dest.writeString(type);
        dest.writeString(beaconId);
        dest.writeInt(beaconType);
    }

    /**
     * BeaconMsgConditionCreator: 消息对象的序列化反序列化工具。
     */
    public static class BeaconMsgConditionCreator implements Creator<BeaconMsgCondition> {
        @Override
        public BeaconMsgCondition createFromParcel(Parcel in) {
            String namespace = in.readString();
            String type = in.readString();
            String beaconId = in.readString();
            // A condition written from the two-argument constructor comes back with beaconType 0
            // and whatever beaconId was written, which may be null.
            int beaconType = in.readInt();
            return new BeaconMsgCondition(namespace, type, beaconId, beaconType);
        }

        @Override
        public BeaconMsgCondition[] newArray(int size) {
            return new BeaconMsgCondition[size];
        }
    }
}
