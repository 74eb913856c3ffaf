package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the radio the engine needs is on: the Bluetooth adapter exists and is enabled.
 */
public abstract class BluetoothState {
    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
