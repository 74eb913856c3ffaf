package com.huawei.hms.nearby.discovery;

/**
 * Told when a connection with an endpoint is being set up, its result, and its end.
 */
public abstract class ConnectCallback {
    public abstract void onEstablish(String endpointId, ConnectInfo connectInfo);

    public abstract void onResult(String endpointId, ConnectResult result);

    public abstract void onDisconnected(String endpointId);
}
