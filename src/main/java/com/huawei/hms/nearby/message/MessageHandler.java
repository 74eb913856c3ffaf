package com.huawei.hms.nearby.message;

import com.huawei.hms.nearby.discovery.BleSignal;
import com.huawei.hms.nearby.discovery.Distance;

/**
 * Told of messages found and lost, and of changes in a beacon's distance and signal.
 */
public abstract class MessageHandler {
    public void onFound(Message message) {
    }

    public void onLost(Message message) {
    }

    public void onDistanceChanged(Message message, Distance distance) {
    }

    public void onBleSignalChanged(Message message, BleSignal bleSignal) {
    }
}
