package com.huawei.hms.nearby.discovery;

/**
 * Signal of a BLE beacon: received strength and transmit power.
 */
public interface BleSignal {
    int getRssi();

    int getTxPower();
}
