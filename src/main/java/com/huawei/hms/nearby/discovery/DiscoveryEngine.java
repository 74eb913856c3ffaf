package com.huawei.hms.nearby.discovery;

import tasks.HmsTask;

import com.huawei.hms.nearby.transfer.DataCallback;

public abstract class DiscoveryEngine {
    public abstract HmsTask acceptConnect(String endpointId, DataCallback dataCallback);

    public abstract void disconnect(String endpointId);

    public abstract void disconnectAll();

    public abstract HmsTask rejectConnect(String endpointId);

    public abstract HmsTask requestConnect(String name, String endpointId, ConnectCallback connectCallback);

    public abstract HmsTask requestConnectEx(String name, String endpointId, ConnectCallback connectCallback, ConnectOption connectOption);

    public abstract HmsTask startBroadcasting(String name, String serviceId, ConnectCallback connectCallback, BroadcastOption broadcastOption);

    public abstract HmsTask startScan(String serviceId, ScanEndpointCallback scanEndpointCallback, ScanOption scanOption);

    public abstract void stopBroadcasting();

    public abstract void stopScan();
}
