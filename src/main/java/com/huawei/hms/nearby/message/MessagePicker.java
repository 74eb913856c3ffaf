package com.huawei.hms.nearby.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.common.message.IBeaconInfo;
import com.huawei.hms.nearby.common.message.NamespaceType;
import com.huawei.hms.nearby.common.message.UidInstance;
import com.huawei.hms.nearby.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Picks the specific messages users get.
 */
public class MessagePicker implements Parcelable {
    /**
     * A picker that is used to include all types of messages to get.
     */
    public static final MessagePicker INCLUDE_ALL_TYPES = new Builder().includeAllTypes().build();
    /**
     * Object that generates instances of this parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<MessagePicker> CREATOR = new Parcelable.Creator<MessagePicker>() {
            // This must read in the exact order writeToParcel writes: message types, Eddystone
            // UIDs, iBeacon info, then the include-all flag.
            @Override
            public MessagePicker createFromParcel(Parcel parcel) {
                List<NamespaceType> messageTypes = new ArrayList<>();
                parcel.readTypedList(messageTypes, NamespaceType.CREATOR);
                List<UidInstance> eddystoneUid = new ArrayList<>();
                parcel.readTypedList(eddystoneUid, UidInstance.CREATOR);
                List<IBeaconInfo> iBeaconInfo = new ArrayList<>();
                parcel.readTypedList(iBeaconInfo, IBeaconInfo.CREATOR);
                // writeToParcel stores the flag as 1 or 0, and any positive value reads back as
                // true.
                boolean includeAll = parcel.readInt() > 0;
                return new MessagePicker(messageTypes, includeAll, eddystoneUid, iBeaconInfo);
            }

            @Override
            public MessagePicker[] newArray(int size) {
                // A negative size is clamped to an empty array instead of throwing
                // NegativeArraySizeException.
                return new MessagePicker[Math.max(size, 0)];
            }
    };
    /**
     * The beacon information of the iBeacon, which contains an UUID, major ID, and minor ID.
     */
    private final List<IBeaconInfo> iBeaconInfo;
    /**
     * Message type.
     */
    private final List<NamespaceType> messageType;
    /**
     * Indicator of the inclusion of an all-message type in the picker object.
     */
    private final boolean isIncludeAll;
    /**
     * The eddystone Uid of the eddystone uid picker.
     */
    private final List<UidInstance> eddystoneUid;

    /**
     * The lists are stored as passed. build and the CREATOR always pass new lists, so later
     * changes to a builder never reach a picker already built.
     */
    private MessagePicker(List messageType, boolean isIncludeAll, List eddystoneUid, List iBeaconInfo) {
        this.messageType = messageType;
        this.isIncludeAll = isIncludeAll;
        this.eddystoneUid = eddystoneUid;
        this.iBeaconInfo = iBeaconInfo;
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

        if (!(object instanceof MessagePicker)) {
            return false;
        }
        // List equals depends on order, so the same entries in a different order compare unequal.
        return this.isIncludeAll == ((MessagePicker) object).isIncludeAll
            && this.eddystoneUid.equals(((MessagePicker) object).eddystoneUid)
            && this.messageType.equals(((MessagePicker) object).messageType)
            && this.iBeaconInfo.equals(((MessagePicker) object).iBeaconInfo);
    }

    /**
     * Get the beacon information of the iBeacon.
     *
     * @return The beacon information of the iBeacon.
     */
    public List<IBeaconInfo> getBeaconInfo() {
        return iBeaconInfo;
    }

    /**
     * Get the eddystone uid information of the eddystone message.
     *
     * @return The eddystone uid information of the eddystone message.
     */
    public List<UidInstance> getEddystoneUid() {
        return eddystoneUid;
    }

    /**
     * Get whether the picker includes all types.
     *
     * @return Whether the picker includes all types.
     */
    public boolean getIncludeAll() {
        return isIncludeAll;
    }

    /**
     * Get the namespace type list.
     *
     * @return The namespace type list.
     */
    public List<NamespaceType> getMsgType() {
        return messageType;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal pickers always have equal hashes.
        return Objects.hash(isIncludeAll, messageType, eddystoneUid, iBeaconInfo);
    }

    @Override
    public String toString() {
        // The reserved-namespace entries are made only for this text and never stored. The
        // Eddystone marker comes first, then the custom types, then the iBeacon marker.
        List<Object> messageTypes = new ArrayList<>();
        if (eddystoneUid.size() > 0) {
            messageTypes.add(new NamespaceType(Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_EDDYSTONE_UID));
        }

        messageTypes.addAll(messageType);
        if (iBeaconInfo.size() > 0) {
            messageTypes.add(new NamespaceType(Message.MESSAGE_NAMESPACE_RESERVED, Message.MESSAGE_TYPE_IBEACON_ID));
        }
        return "MessagePicker{includeAllTypes=" + isIncludeAll + ", messageTypes=" + messageTypes + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.messageType);
        parcel.writeTypedList(this.eddystoneUid);
        parcel.writeTypedList(this.iBeaconInfo);
        parcel.writeInt(this.isIncludeAll ? 1 : 0);
    }

    /**
     * Builder used to create MessagePicker objects.
     */
    public static final class Builder {
        /**
         * The sets drop repeated includes of equal entries, also when pickers are merged.
         */
        private final Set beaconInfos = new HashSet<>();
        private final Set eddystoneUids = new HashSet<>();
        private final Set messageTypes = new HashSet<>();
        private boolean includeAll;

        public MessagePicker build() {
            // includeAllTypes alone is enough here. With no include call at all, build throws.
            Preconditions.checkState(this.includeAll || !this.messageTypes.isEmpty()
                    || !this.eddystoneUids.isEmpty() || !this.beaconInfos.isEmpty(),
                "you must call one include method at least.");
            return new MessagePicker(
                new ArrayList(messageTypes), includeAll, new ArrayList(eddystoneUids), new ArrayList(beaconInfos));
        }

        /**
         * Sets the indicator so that all types of messages are included.
         */
        public Builder includeAllTypes() {
            this.includeAll = true;
            return this;
        }

        /**
         * Includes the Eddystone UID with the given namespace and instance. The namespace must not be empty
         * or contain the wildcard character "*".
         */
        public Builder includeEddystoneUids(String hexNamespace, String hexInstance) {
            Preconditions.checkArgumentFormat(
                hexNamespace != null && hexNamespace.length() > 0 && !hexNamespace.contains("*"),
                "hexNamespace %s is invalid.", hexNamespace);
            this.eddystoneUids.add(new UidInstance(hexNamespace, hexInstance));
            return this;
        }

        /**
         * Includes the iBeacon with the given UUID, major and minor IDs.
         */
        public Builder includeIBeaconIds(UUID uuid, Short major, Short minor) {
            Preconditions.checkArgumentFormat(uuid != null, "%s can not be null.", "uuid");
            // Same hyphen stripping as in MessageEnginePicker, so 36 characters become 32 hex
            // digits.
            String hexUUID = uuid.toString().replaceAll("\\-", "");
            this.beaconInfos.add(new IBeaconInfo(hexUUID, major, minor));
            return this;
        }

        /**
         * Includes the messages with the namespace and messageType specified by the {@link NamespaceType}.
         * The values must not be empty or contain the wildcard character "*".
         */
        public Builder includeNamespaceType(String namespace, String messageType) {
            // Null arguments fail here, before the length and wildcard checks would dereference
            // them.
            Preconditions.checkNotNull(namespace);
            Preconditions.checkNotNull(messageType);
            Preconditions.checkArgument(
                namespace.length() > 0
                    && messageType.length() > 0
                    && !namespace.contains("*") && !messageType.contains("*"));
            this.messageTypes.add(new NamespaceType(namespace, messageType));
            return this;
        }

        /**
         * Includes the specified picker in the new picker.
         */
        public Builder includePicker(MessagePicker picker) {
            Preconditions.checkNotNull(picker);
            // The OR keeps include-all once either picker has it, so merging never clears it.
            this.includeAll |= picker.isIncludeAll;
            this.beaconInfos.addAll(picker.iBeaconInfo);
            this.eddystoneUids.addAll(picker.eddystoneUid);
            this.messageTypes.addAll(picker.messageType);
            return this;
        }
    }
}
