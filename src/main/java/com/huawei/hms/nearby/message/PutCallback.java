package com.huawei.hms.nearby.message;

/**
 * Told when a published message's time to live ends.
 */
public abstract class PutCallback {
    public void onTimeout() {
    }
}
