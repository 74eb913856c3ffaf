/*
 * Validates beacon filter conditions before they are used. A beacon id is checked by its length,
 * and the allowed range depends on the beacon type. Message conditions must have a namespace and a
 * type, and their id is optional. Raw conditions must have an id.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import com.huawei.hms.nearby.beacon.BeaconMsgCondition;
import com.huawei.hms.nearby.beacon.RawBeaconCondition;

import java.util.Collection;
import java.util.List;

public abstract class BeaconConditions {
    public static boolean isValidBeaconId(String beaconId, int beaconType) {
        if (TextUtils.isEmpty(beaconId)) {
            return false;
        }
        // Type 1 allows 16 to 40 characters and type 2 allows 16 to 32; any other type is always
        // rejected. Example: a 36-character id passes for type 1 but fails for type 2.
        if (beaconType != 1) {
            return beaconType == 2 && beaconId.length() >= 16 && beaconId.length() <= 32;
        }
        return beaconId.length() >= 16 && beaconId.length() <= 40;
    }

    public static boolean areBeaconConditionsValid(List conditions) {
        // An empty list passes. The unchecked cast means an element of another class throws
        // ClassCastException.
        for (BeaconMsgCondition beaconMsgCondition : (List<BeaconMsgCondition>) conditions) {
            String namespace = beaconMsgCondition.getNamespace();
            String type = beaconMsgCondition.getType();
            if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(type)) {
                return false;
            }
            String beaconId = beaconMsgCondition.getBeaconId();
            // An absent id is allowed here, but one that is present must pass isValidBeaconId.
            if (!TextUtils.isEmpty(beaconId) && !isValidBeaconId(beaconId, beaconMsgCondition.getBeaconType())) {
                return false;
            }
        }
        return true;
    }

    public static boolean areRawConditionsValid(List conditions) {
        for (RawBeaconCondition rawBeaconCondition : (List<RawBeaconCondition>) conditions) {
            String beaconId = rawBeaconCondition.getBeaconId();
            int beaconType = rawBeaconCondition.getBeaconType();
            if (TextUtils.isEmpty(beaconId) || !isValidBeaconId(beaconId, beaconType)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
