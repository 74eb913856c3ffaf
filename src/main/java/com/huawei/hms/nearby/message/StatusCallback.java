package com.huawei.hms.nearby.message;

/**
 * Told when Bluetooth or the network changes whether messages can be found.
 */
public abstract class StatusCallback {
    public void onPermissionChanged(boolean granted) {
    }
}
