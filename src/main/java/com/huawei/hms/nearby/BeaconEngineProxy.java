/*
 * Exposes BeaconEngine scan registration by forwarding each call to a NearbyBeaconClient built
 * from the given activity or context.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.nearby.beacon.BeaconEngine;
import com.huawei.hms.nearby.beacon.GetBeaconOption;

import tasks.Task;

public class BeaconEngineProxy extends BeaconEngine {
    private NearbyBeaconClient apiClient;

    public BeaconEngineProxy(Activity activity) {
        this.apiClient = ClientFactory.createClient(activity);
    }

    @Override
    public Task registerScanTask(Intent intent, GetBeaconOption getBeaconOption) {
        // ClientFactory returns null for a null context, so a bad context is caught here on first
        // use rather than in the constructor.
        Preconditions.checkNotNull(this.apiClient);
        return this.apiClient.registerBeaconTask(intent, getBeaconOption);
    }

    @Override
    public Task unRegisterScanTask(Intent intent) {
        Preconditions.checkNotNull(this.apiClient);
        return this.apiClient.unregisterBeaconTask(intent);
    }

    public BeaconEngineProxy(Context context) {
        this.apiClient = ClientFactory.createClient(context);
    }
}
