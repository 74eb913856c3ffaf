/*
 * Represents a beacon identifier of one of two kinds: Eddystone UID (type 2, 16 bytes as 32 hex
 * characters split into a 20-character namespace and a 12-character instance) or iBeacon (type 1,
 * 20 bytes holding a UUID, a major and a minor). The Builder records which kind the most recent
 * type-setting call asked for and then picks one of three private constructors. parse derives an
 * id from a Message by hex-encoding its content and slicing it. Fields that do not belong to the
 * chosen kind stay null or zero. equals compares every field, while hashCode uses only the fields
 * of the object's own kind.
 */
package com.huawei.hms.nearby.message;

import strings.StringFormatter;

import android.text.TextUtils;

import com.huawei.hms.nearby.HexUtils;
import com.huawei.hms.nearby.NearbyUtils;
import com.huawei.hms.nearby.Preconditions;

import java.util.Arrays;
import java.util.UUID;

public class BeaconId {
    public static final int BEACON_TYPE_EDDYSTONE_UID = 2;
    public static final int BEACON_TYPE_IBEACON = 1;
    public static final int EDDYSTONE_INSTANCE_LENGTH = 6;
    public static final int EDDYSTONE_NAMESPACE_LENGTH = 10;
    public static final int EDDYSTONE_UID_LENGTH = 16;
    public static final int IBEACON_ID_LENGTH = 20;
    private static final int IBEACON_MAJOR_LENGTH = 2;
    private static final int IBEACON_UUID_LENGTH = 16;
    private short mMajor;
    private short mMinor;
    private UUID mIBeaconUuid;
    private int mType;
    private int mLength;
    private String mHexId;
    private String mHexNamespace;
    private String mHexInstance;

    public static class Builder {
        /**
         * Starts at 0, which is neither beacon type, so build on a Builder whose type was never
         * set fails its argument check.
         */
        private int type = 0;
        private String hexId = null;
        private String hexInstance = null;
        private String hexNamespace = null;
        private UUID iBeaconUuid = null;
        private short major = 0;
        private short minor = 0;

        /**
         * Only the last type-setting call counts: setIBeaconUuid followed by setHexId yields an
         * Eddystone id. For Eddystone, the namespace/instance constructor runs only when both
         * parts are set. Otherwise hexId is used and must be exactly 32 characters, so setting
         * only an instance fails.
         */
        public BeaconId build() {
            Preconditions.checkArgumentFormat(this.type == BeaconId.BEACON_TYPE_EDDYSTONE_UID || this.type == BeaconId.BEACON_TYPE_IBEACON, "%s is not beacon type.", "type");
            if (this.type == BeaconId.BEACON_TYPE_EDDYSTONE_UID) {
                if (this.hexInstance == null || this.hexNamespace == null) {
                    return new BeaconId(this.hexId);
                } else {
                    return new BeaconId(this.hexNamespace, this.hexInstance);
                }
            } else {
                return new BeaconId(this.iBeaconUuid, this.major, this.minor);
            }
        }

        public Builder setHexId(String hexId) {
            Preconditions.checkNotNull(hexId);
            this.hexId = hexId;
            this.type = BeaconId.BEACON_TYPE_EDDYSTONE_UID;
            return this;
        }

        public Builder setHexInstance(String hexInstance) {
            Preconditions.checkNotNull(hexInstance);
            this.hexInstance = hexInstance;
            this.type = BeaconId.BEACON_TYPE_EDDYSTONE_UID;
            return this;
        }

        public Builder setHexNamespace(String hexNamespace) {
            Preconditions.checkNotNull(hexNamespace);
            this.hexNamespace = hexNamespace;
            this.type = BeaconId.BEACON_TYPE_EDDYSTONE_UID;
            return this;
        }

        public Builder setIBeaconUuid(UUID uuid) {
            Preconditions.checkNotNull(uuid);
            this.iBeaconUuid = uuid;
            this.type = BeaconId.BEACON_TYPE_IBEACON;
            return this;
        }

        /**
         * Changes neither the type nor any check. Major and minor are read only when the final
         * type is iBeacon, and they default to 0.
         */
        public Builder setMajor(short major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(short minor) {
            this.minor = minor;
            return this;
        }
    }

    /**
     * The two parts are joined as given, with no length checks, so the combined hex id is only 32
     * characters if the callers supply 20 and 12.
     */
    private BeaconId(String hexNamespace, String hexInstance) {
        Preconditions.checkNotNull(hexNamespace);
        Preconditions.checkNotNull(hexInstance);
        this.mMajor = 0;
        this.mMinor = 0;
        this.mIBeaconUuid = null;
        this.mType = BEACON_TYPE_EDDYSTONE_UID;
        this.mLength = EDDYSTONE_UID_LENGTH;
        this.mHexId = StringFormatter.concat(hexNamespace, hexInstance);
        this.mHexNamespace = hexNamespace;
        this.mHexInstance = hexInstance;
    }

    /**
     * A 32-character id is split at index 20: characters 0–19 become the namespace (10 bytes) and
     * characters 20–31 become the instance (6 bytes).
     */
    private BeaconId(String hexId) {
        Preconditions.checkArgumentFormat(hexId != null && 32 == hexId.length(), "%s is null or length is not 32.", "hexId");
        this.mMajor = 0;
        this.mMinor = 0;
        this.mIBeaconUuid = null;
        this.mType = BEACON_TYPE_EDDYSTONE_UID;
        this.mLength = EDDYSTONE_UID_LENGTH;
        this.mHexId = hexId;
        if (hexId.length() >= 32) {
            this.mHexNamespace = hexId.substring(0, 20);
            this.mHexInstance = hexId.substring(20, 32);
        }
    }

    private BeaconId(UUID uuid, short major, short minor) {
        Preconditions.checkNotNull(uuid);
        this.mType = BEACON_TYPE_IBEACON;
        this.mLength = IBEACON_ID_LENGTH;
        this.mHexId = null;
        this.mHexInstance = null;
        this.mHexNamespace = null;
        this.mMajor = major;
        this.mMinor = minor;
        this.mIBeaconUuid = uuid;
    }

    /**
     * Content of 16 bytes (32 hex characters) or 20 bytes (40 hex characters) is accepted for
     * either type. For Eddystone only the first 32 hex characters are used. For a 16-byte iBeacon
     * content, readShort at offsets 16 and 18 lies past the end, so major and minor come out as 0.
     */
    public static BeaconId parse(Message message) {
        Preconditions.checkNotNull(message);
        byte[] content = message.getContent();
        Preconditions.checkArgumentFormat(content.length > 0, "%s length is 0.", "content");
        Preconditions.checkArgumentFormat(message.getType().equals(Message.MESSAGE_TYPE_EDDYSTONE_UID) || message.getType().equals(Message.MESSAGE_TYPE_IBEACON_ID), "%s is not beacon type.", "type");
        String hexContent = HexUtils.bytesToHex(content);
        Preconditions.checkArgument(hexContent.length() == 32 || hexContent.length() == 40, "Length of message content is wrong.");
        if (message.getType().equals(Message.MESSAGE_TYPE_EDDYSTONE_UID)) {
            return new BeaconId(hexContent.substring(0, 20), hexContent.substring(20, 32));
        }
        // The dashes are inserted from the highest index down, because each insertion shifts only
        // the characters after it. This keeps the smaller offsets valid and produces the
        // 8-4-4-4-12 layout that UUID.fromString expects, with dashes at 8, 13, 18 and 23.
        StringBuilder sb = new StringBuilder(hexContent.substring(0, 32));
        sb.insert(20, "-");
        sb.insert(16, "-");
        sb.insert(12, "-");
        sb.insert(8, "-");
        return new BeaconId(UUID.fromString(sb.toString()), readShort(message.getContent(), IBEACON_UUID_LENGTH), readShort(message.getContent(), 18));
    }

    // Reads a big-endian 16-bit value at the given offset, or 0 when the offset is out of range.
    private static short readShort(byte[] bytes, int offset) {
        if (offset >= 0 && offset < bytes.length) {
            // The byte at offset is the high byte. For example, bytes 0x01 and 0x02 give 1*256+2 =
            // 258, and 0xFF and 0xFE give 65534, which the short cast turns into -2.
            return (short) (((bytes[offset + 1] & 255) + ((bytes[offset] & 255) * 256)) & 65535);
        }
        return 0;
    }

    @Override
    public String toString() {
        // The iBeacon form shows the UUID, major and minor. The Eddystone form shows only the
        // combined hex id, not the separate namespace and instance.
        if (this.mType == BEACON_TYPE_IBEACON) {
            return StringFormatter.appendShort(new StringBuilder("IBeaconId{iBeaconUuid=").append(this.mIBeaconUuid.toString()).append(", major=").append(this.mMajor).append(", minor="), this.mMinor, "}");
        } else if (this.mType == BEACON_TYPE_EDDYSTONE_UID) {
            return StringFormatter.appendAndBuild(new StringBuilder("EddystoneUid{id="), this.mHexId, "}");
        } else {
            return super.toString();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BeaconId)) {
            return false;
        }
        BeaconId beaconId = (BeaconId) object;
        // All fields are compared, including those unused by the kind. TextUtils.equals treats two
        // nulls as equal, so the null hex fields of iBeacon ids and the null UUIDs of Eddystone
        // ids match each other.
        boolean isSame = this.mType == beaconId.mType && this.mLength == beaconId.mLength && this.mMajor == beaconId.mMajor;
        isSame &= this.mMinor == beaconId.mMinor && NearbyUtils.compareNullable(this.mIBeaconUuid, beaconId.mIBeaconUuid) == 0 && TextUtils.equals(this.mHexId, beaconId.mHexId);
        if (!isSame || !TextUtils.equals(this.mHexInstance, beaconId.mHexInstance)) {
            return false;
        }
        return TextUtils.equals(this.mHexNamespace, beaconId.mHexNamespace);
    }

    public String getHex() {
        return this.mHexId;
    }

    public UUID getIBeaconUuid() {
        return this.mIBeaconUuid;
    }

    public String getInstance() {
        return this.mHexInstance;
    }

    public int getLength() {
        return this.mLength;
    }

    public short getMajor() {
        return this.mMajor;
    }

    public short getMinor() {
        return this.mMinor;
    }

    public String getNamespace() {
        return this.mHexNamespace;
    }

    public int getType() {
        return this.mType;
    }

    @Override
    public int hashCode() {
        // Each branch hashes only fields that equals also compares, so equal ids always produce
        // equal hashes.
        if (this.mType == BEACON_TYPE_EDDYSTONE_UID) {
            return Arrays.hashCode(new Object[]{this.mHexNamespace, this.mHexInstance});
        }
        return Arrays.hashCode(new Object[]{this.mIBeaconUuid, Short.valueOf(this.mMajor), Short.valueOf(this.mMinor)});
    }

}
