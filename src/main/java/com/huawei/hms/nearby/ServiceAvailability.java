package com.huawei.hms.nearby;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the app's own permissions for a call type: 0 needs none; 1 (before API 31) needs location;
 * 6 (API 31 on) needs Bluetooth scan, advertise and connect, then location. Returns 0 or the code of
 * the first permission missing.
 */
public abstract class ServiceAvailability {
    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static int checkLocation(Context context) {
        if (granted(context, "android.permission.ACCESS_FINE_LOCATION")
            || granted(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return StatusCode.STATUS_SUCCESS;
        }
        return StatusCode.STATUS_MISSING_PERMISSION_LOCATION;
    }

    public static int check(Context context, int type) {
        if (type == 6) {
            if (!granted(context, "android.permission.BLUETOOTH_SCAN")) {
                return StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN;
            }
            if (!granted(context, "android.permission.BLUETOOTH_ADVERTISE")) {
                return StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADVERTISE;
            }
            if (!granted(context, "android.permission.BLUETOOTH_CONNECT")) {
                return StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_CONNECT;
            }
            return checkLocation(context);
        }
        if (type == 1) {
            return checkLocation(context);
        }
        return StatusCode.STATUS_SUCCESS;
    }
}
