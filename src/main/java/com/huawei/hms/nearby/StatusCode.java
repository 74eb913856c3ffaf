/*
 * Defines the integer status codes used by the Nearby APIs and turns any code into a readable name
 * or message. getStatusCode handles the three non-positive codes first. It then routes each known
 * range to a helper for that family: message, beacon, contact-shield-style resource codes,
 * location permission, or discovery and transfer. getDiscTransStatusCodeString splits the last
 * family again into operation and permission codes. Each helper has its own fallback text, so the
 * text returned for an unmatched code depends on the branch that routed it.
 */
package com.huawei.hms.nearby;

public final class StatusCode {
    public static final int STATUS_AIRPLANE_MODE_MUST_BE_OFF = 8021;
    public static final int STATUS_ALREADY_BROADCASTING = 8005;
    public static final int STATUS_ALREADY_CONNECTED = 8006;
    public static final int STATUS_ALREADY_SCANNING = 8007;
    public static final int STATUS_ANDROID_HMS_RESTRICTED = 8070;
    public static final int STATUS_API_DISORDER = 8001;
    /**
     * Together with STATUS_FAILURE (-1) and STATUS_SUCCESS (0), this is one of the three
     * non-positive codes that getStatusCode checks before any range.
     */
    public static final int STATUS_API_NOT_SUPPORT = -2;
    public static final int STATUS_API_OCCUPIED = 8013;
    public static final int STATUS_APP_QUOTA_LIMITED = 8100;
    public static final int STATUS_BEACON_FILTER_SUM_EXCEED_LIMIT = 8073;
    public static final int STATUS_BEACON_TASK_NOT_FOUND = 8075;
    public static final int STATUS_BEACON_TASK_REGISTERED = 8076;
    public static final int STATUS_BLUETOOTH_OFF = 8054;
    public static final int STATUS_BLUETOOTH_OPERATION_ERROR = 8102;
    public static final int STATUS_BLUETOOTH_OPERATION_FAILED = 8009;
    public static final int STATUS_CONNECT_IO_ERROR = 8011;
    public static final int STATUS_CONNECT_REJECTED = 8010;
    public static final int STATUS_DISK_FULL = 8101;
    public static final int STATUS_EMUI_RESTRICTED = 8106;
    public static final int STATUS_ENDPOINT_UNKNOWN = 8012;
    public static final int STATUS_FAILURE = -1;
    public static final int STATUS_FINDING_MODE_ERROR = 8061;
    public static final int STATUS_INTERNAL_ERROR = 8060;
    public static final int STATUS_MESSAGE_APP_QUOTA_LIMITED = 8051;
    public static final int STATUS_MESSAGE_APP_UNREGISTERED = 8050;
    public static final int STATUS_MESSAGE_AUTH_FAILED = 8058;
    public static final int STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED = 8052;
    public static final int STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED = 8053;
    public static final int STATUS_MESSAGE_MISSING_PERMISSIONS = 8057;
    public static final int STATUS_MESSAGE_NOT_ALLOW = 8056;
    public static final int STATUS_MESSAGE_PENDING_INTENTS_LIMITED = 8059;
    public static final int STATUS_MESSAGE_WRONG_CONTEXT = 8055;
    public static final int STATUS_MISSING_HMS_CORE_PERMISSION_LOCATION = 8107;
    public static final int STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION = 8014;
    public static final int STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE = 8015;
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH = 8016;
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN = 8017;
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_ADVERTISE = 8024;
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_CONNECT = 8025;
    public static final int STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN = 8023;
    public static final int STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE = 8018;
    public static final int STATUS_MISSING_PERMISSION_FILE_READ_WRITE = 8063;
    public static final int STATUS_MISSING_PERMISSION_INTERNET = 8064;
    public static final int STATUS_MISSING_PERMISSION_LOCATION = 8103;
    public static final int STATUS_MISSING_PERMISSION_RECORD_AUDIO = 8019;
    public static final int STATUS_MISSING_PERMISSION_SYSTEM_ALERT_WINDOW = 8022;
    public static final int STATUS_MISSING_SETTING_LOCATION_ON = 8020;
    public static final int STATUS_NOT_CONNECTED = 8003;
    public static final int STATUS_NOT_SET_CLOUD_POLICY = 8071;
    public static final int STATUS_NO_NETWORK = 8002;
    public static final int STATUS_POLICY_CONFLICT = 8008;
    public static final int STATUS_SELECT_CLOUD_POLICY_IS_AUTO = 8072;
    public static final int STATUS_SIGNATURE_VERIFY_FAILED = 8104;
    public static final int STATUS_SINGLE_APP_BEACON_FILTER_EXCEED_LIMIT = 8074;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_TRANSFER_IO_ERROR = 8004;
    public static final int STATUS_UNAUTHORIZED = 8105;
    public static final int STATUS_WIFI_MUST_BE_ENABLED = 8069;

    /**
     * Routes by nested range checks. Example: 8055 misses the four special codes and the 8001–8022
     * switch, matches the 8050–8059 group and returns "STATUS_MESSAGE_WRONG_CONTEXT". A code in
     * none of the listed groups, such as 8023–8025, 8060, 8061 or 8103, returns "Unknown status
     * code: " followed by the number, e.g. "Unknown status code: 8023".
     */
    public static String getStatusCode(int statusCode) {
        if (statusCode != -2) {
            if (statusCode != -1) {
                if (statusCode != 0) {
                    // 8063, 8064, 8069 and 8070 lie outside 8001–8022 but go straight to the
                    // discovery and transfer helper as well.
                    if (statusCode != 8063 && statusCode != 8064 && statusCode != 8069 && statusCode != 8070) {
                        switch (statusCode) {
                            case 8001:
                            case 8002:
                            case 8003:
                            case 8004:
                            case 8005:
                            case 8006:
                            case 8007:
                            case 8008:
                            case 8009:
                            case 8010:
                            case 8011:
                            case 8012:
                            case 8013:
                            case 8014:
                            case 8015:
                            case 8016:
                            case 8017:
                            case 8018:
                            case 8019:
                            case 8020:
                            case 8021:
                            case 8022:
                                // The break leaves the whole switch and falls through to
                                // getDiscTransStatusCodeString at the end of this branch.
                                break;
                            default:
                                switch (statusCode) {
                                    case 8050:
                                    case 8051:
                                    case 8052:
                                    case 8053:
                                    case 8054:
                                    case 8055:
                                    case 8056:
                                    case 8057:
                                    case 8058:
                                    case 8059:
                                        // Only 8050–8059 are routed here, even though the helper
                                        // also names other codes.
                                        return getMessageStatusCodeString(statusCode);
                                    default:
                                        switch (statusCode) {
                                            case 8073:
                                            case 8074:
                                            case 8075:
                                            case 8076:
                                                return getBeaconStatusMsg(statusCode);
                                            default:
                                                switch (statusCode) {
                                                    case 8100:
                                                    case 8101:
                                                    case 8102:
                                                        // 8100–8102 break out of this inner switch and reach
                                                        // getContactShieldStatusCodeString after it. For
                                                        // example, 8101 gives "STATUS_DISK_FULL".
                                                        break;
                                                    default:
                                                        switch (statusCode) {
                                                            case 8104:
                                                            case 8105:
                                                            case 8106:
                                                                // 8104–8106 go to the same contact-shield helper as
                                                                // 8100–8102, but return directly from this switch.
                                                                return getContactShieldStatusCodeString(statusCode);
                                                            case 8107:
                                                                return getLocationStatusCodeString(statusCode);
                                                            default:
                                                                return "Unknown status code: " + statusCode;
                                                        }
                                                }
                                                // Reached only by the break for 8100–8102; every
                                                // other path through the switch above returns.
                                                return getContactShieldStatusCodeString(statusCode);
                                        }
                                }
                        }
                    }
                    // Reached for 8063, 8064, 8069, 8070 and 8001–8022. For example, 8016 ends as
                    // "STATUS_MISSING_PERMISSION_BLUETOOTH".
                    return getDiscTransStatusCodeString(statusCode);
                }
                return "STATUS_SUCCESS";
            }
            return "STATUS_FAILURE";
        }
        return "STATUS_API_NOT_SUPPORT";
    }

    /**
     * Covers 8050–8059 plus 8060 and 8061, whose strings differ from their constant names. 8054 is
     * named STATUS_BLUETOOTH_OFF within this message group, and any other code gets the generic
     * message fallback.
     */
    private static String getMessageStatusCodeString(int statusCode) {
        switch (statusCode) {
            case STATUS_MESSAGE_APP_UNREGISTERED:
                return "STATUS_MESSAGE_APP_UNREGISTERED";
            case STATUS_MESSAGE_APP_QUOTA_LIMITED:
                return "STATUS_MESSAGE_APP_QUOTA_LIMITED";
            case STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_BROADCASTING_UNSUPPORTED";
            case STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED:
                return "STATUS_MESSAGE_BLE_SCANNING_UNSUPPORTED";
            case STATUS_BLUETOOTH_OFF:
                return "STATUS_BLUETOOTH_OFF";
            case STATUS_MESSAGE_WRONG_CONTEXT:
                return "STATUS_MESSAGE_WRONG_CONTEXT";
            case STATUS_MESSAGE_NOT_ALLOW:
                return "STATUS_MESSAGE_NOT_ALLOW";
            case STATUS_MESSAGE_MISSING_PERMISSIONS:
                return "STATUS_MESSAGE_MISSING_PERMISSIONS";
            case STATUS_MESSAGE_AUTH_FAILED:
                return "STATUS_MESSAGE_AUTH_FAILED";
            case STATUS_MESSAGE_PENDING_INTENTS_LIMITED:
                return "STATUS_MESSAGE_PENDING_INTENTS_LIMITED";
            case STATUS_INTERNAL_ERROR:
                return "STATUS_NEARBY_INTERNAL_ERROR";
            case STATUS_FINDING_MODE_ERROR:
                return "STATUS_POLICY_FINDING_MODE_ERROR";
            default:
                return "Unknown message status code";
        }
    }

    /**
     * Names 8100–8106, including 8103; any other code returns the contact-shield fallback.
     */
    private static String getContactShieldStatusCodeString(int statusCode) {
        switch (statusCode) {
            case STATUS_APP_QUOTA_LIMITED:
                return "STATUS_APP_QUOTA_LIMITED";
            case STATUS_DISK_FULL:
                return "STATUS_DISK_FULL";
            case STATUS_BLUETOOTH_OPERATION_ERROR:
                return "STATUS_BLUETOOTH_OPERATION_ERROR";
            case STATUS_MISSING_PERMISSION_LOCATION:
                return "STATUS_MISSING_PERMISSION_LOCATION";
            case STATUS_SIGNATURE_VERIFY_FAILED:
                return "STATUS_SIGNATURE_VERIFY_FAILED";
            case STATUS_UNAUTHORIZED:
                return "STATUS_UNAUTHORIZED";
            case STATUS_EMUI_RESTRICTED:
                return "STATUS_EMUI_RESTRICTED";
            default:
                return "Unknown contactshield status code";
        }
    }

    /**
     * Returns descriptive sentences rather than constant names. Its fallback text is the same as
     * the message helper's, so an unmatched code here cannot be told apart from one in the message
     * helper.
     */
    private static String getBeaconStatusMsg(int statusCode) {
        if (statusCode == 8073) {
            return "Total number of beacon filters for all apps exceeds the upper limit.";
        }
        if (statusCode == 8074) {
            return "Number of beacon filters for the app exceeds the limit.";
        }
        if (statusCode == 8075) {
            return "Beacon scan task not exists.";
        }
        if (statusCode == 8076) {
            return "Beacon scan task registered.";
        }
        return "Unknown message status code";
    }

    /**
     * Recognises only 8107.
     */
    private static String getLocationStatusCodeString(int statusCode) {
        if (statusCode != 8107) {
            return "Unknown status code";
        }
        return "STATUS_MISSING_HMS_CORE_PERMISSION_LOCATION";
    }

    /**
     * 8063 and 8064 skip the outer if and go straight to the permission helper. 8069 goes to the
     * operation helper, 8070 is named here, 8001–8013 are operations, and 8014–8022 break to the
     * permission helper. Anything else returns the discovery and transfer fallback.
     */
    private static String getDiscTransStatusCodeString(int statusCode) {
        if (statusCode != 8063 && statusCode != 8064) {
            if (statusCode == 8069) {
                return discTransOperationStatusCodeString(statusCode);
            }
            if (statusCode == 8070) {
                return "STATUS_ANDROID_HMS_RESTRICTED";
            }
            switch (statusCode) {
                case 8001:
                case 8002:
                case 8003:
                case 8004:
                case 8005:
                case 8006:
                case 8007:
                case 8008:
                case 8009:
                case 8010:
                case 8011:
                case 8012:
                case 8013:
                    return discTransOperationStatusCodeString(statusCode);
                case 8014:
                case 8015:
                case 8016:
                case 8017:
                case 8018:
                case 8019:
                case 8020:
                case 8021:
                case 8022:
                    break;
                default:
                    return "Unknown Discovery&Transfer status code";
            }
        }
        return discTransPermissionStatusCodeString(statusCode);
    }

    /**
     * 8069 is checked before the switch; otherwise the switch names 8001–8013, and any other code
     * gets the operation fallback.
     */
    private static String discTransOperationStatusCodeString(int statusCode) {
        if (statusCode != 8069) {
            switch (statusCode) {
                case STATUS_API_DISORDER:
                    return "STATUS_API_DISORDER";
                case STATUS_NO_NETWORK:
                    return "STATUS_NO_NETWORK";
                case STATUS_NOT_CONNECTED:
                    return "STATUS_NOT_CONNECTED";
                case STATUS_TRANSFER_IO_ERROR:
                    return "STATUS_TRANSFER_IO_ERROR";
                case STATUS_ALREADY_BROADCASTING:
                    return "STATUS_ALREADY_BROADCASTING";
                case STATUS_ALREADY_CONNECTED:
                    return "STATUS_ALREADY_CONNECTED";
                case STATUS_ALREADY_SCANNING:
                    return "STATUS_ALREADY_SCANNING";
                case STATUS_POLICY_CONFLICT:
                    return "STATUS_POLICY_CONFLICT";
                case 8009:
                    return "STATUS_BLUETOOTH_OPERATION_FAILED";
                case STATUS_CONNECT_REJECTED:
                    return "STATUS_CONNECT_REJECTED";
                case STATUS_CONNECT_IO_ERROR:
                    return "STATUS_CONNECT_IO_ERROR";
                case STATUS_ENDPOINT_UNKNOWN:
                    return "STATUS_ENDPOINT_UNKNOWN";
                case STATUS_API_OCCUPIED:
                    return "STATUS_API_OCCUPIED";
                default:
                    return "Unknown operation status code";
            }
        } else {
            return "STATUS_WIFI_MUST_BE_ENABLED";
        }
    }

    /**
     * 8063 and 8064 are checked before the switch, which covers 8014–8022; any other code gets the
     * permission fallback.
     */
    private static String discTransPermissionStatusCodeString(int statusCode) {
        if (statusCode == 8063) {
            return "STATUS_MISSING_PERMISSION_FILE_READ_WRITE";
        }
        if (statusCode == 8064) {
            return "STATUS_MISSING_PERMISSION_INTERNET";
        }
        switch (statusCode) {
            case 8014:
                return "STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION";
            case 8015:
                return "STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE";
            case 8016:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH";
            case 8017:
                return "STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN";
            case 8018:
                return "STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE";
            case 8019:
                return "STATUS_MISSING_PERMISSION_RECORD_AUDIO";
            case 8020:
                return "STATUS_MISSING_SETTING_LOCATION_ON";
            case 8021:
                return "STATUS_AIRPLANE_MODE_MUST_BE_OFF";
            case 8022:
                return "STATUS_MISSING_PERMISSION_SYSTEM_ALERT_WINDOW";
            default:
                return "Unknown permission status code";
        }
    }
}
