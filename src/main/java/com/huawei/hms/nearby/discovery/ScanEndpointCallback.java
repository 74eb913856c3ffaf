package com.huawei.hms.nearby.discovery;

/**
 * Told when an endpoint broadcasting the scanned service id is found or lost.
 */
public abstract class ScanEndpointCallback {
    public abstract void onFound(String endpointId, ScanEndpointInfo scanEndpointInfo);

    public abstract void onLost(String endpointId);
}
