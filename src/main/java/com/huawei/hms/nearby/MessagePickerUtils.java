/*
 * Static checks on a MessagePicker: whether its type selection is valid, and whether it carries
 * Eddystone UIDs or beacon info.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.MessagePicker;

public abstract class MessagePickerUtils {
    /**
     * A null picker counts as valid. Otherwise the picker must include everything or name at least
     * one message type, so an empty type list with includeAll false is rejected.
     */
    public static boolean isValidPicker(MessagePicker picker) {
        return picker == null ? true : (picker.getIncludeAll() || (picker.getMsgType() != null && !picker.getMsgType().isEmpty()));
    }

    /**
     * Applies exactly the same rule as isValidPicker.
     */
    public static boolean isValidMsgPicker(MessagePicker picker) {
        return picker == null ? true : (picker.getIncludeAll() || (picker.getMsgType() != null && !picker.getMsgType().isEmpty()));
    }

    /**
     * Returns false for a null picker, and also when the UID collection is null or empty.
     */
    public static boolean hasEddystoneUid(MessagePicker picker) {
        if (picker == null) {
            return false;
        }
        if (picker.getEddystoneUid() == null || picker.getEddystoneUid().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same null and empty rule as hasEddystoneUid, but to the beacon info.
     */
    public static boolean hasBeaconInfo(MessagePicker picker) {
        if (picker == null) {
            return false;
        }
        if (picker.getBeaconInfo() == null || picker.getBeaconInfo().isEmpty()) {
            return false;
        }
        return true;
    }
}
