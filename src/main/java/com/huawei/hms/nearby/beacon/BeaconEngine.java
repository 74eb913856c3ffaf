package com.huawei.hms.nearby.beacon;

import TaskApi.HmsTask;

import android.content.Intent;

/**
 * Abstract entry point for beacon scans. Registering and unregistering each return an HmsTask.
 */
public abstract class BeaconEngine {
    public abstract HmsTask registerScanTask(Intent intent, GetBeaconOption getBeaconOption);

    public abstract HmsTask unRegisterScanTask(Intent intent);
}
