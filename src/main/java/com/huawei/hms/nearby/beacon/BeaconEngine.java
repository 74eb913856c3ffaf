package com.huawei.hms.nearby.beacon;

import android.content.Intent;

import tasks.Task;

/**
 * Abstract entry point for beacon scans. Registering and unregistering each return an Task.
 */
public abstract class BeaconEngine {
    public abstract Task registerScanTask(Intent intent, GetBeaconOption getBeaconOption);

    public abstract Task unRegisterScanTask(Intent intent);
}
