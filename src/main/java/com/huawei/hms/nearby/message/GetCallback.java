package com.huawei.hms.nearby.message;

/**
 * Told when a subscription's time to live ends.
 */
public abstract class GetCallback {
    public void onTimeout() {
    }
}
