/*
 * Declares the operations for finding nearby endpoints and managing connections to them. These are
 * broadcasting and scanning under a service id, requesting, accepting and rejecting connections,
 * and disconnecting. The connect, broadcast and scan calls return a Task, while the stop and
 * disconnect calls return nothing.
 */
package com.huawei.hms.nearby.discovery;

import com.huawei.hms.nearby.transfer.DataCallback;

import tasks.Task;

public abstract class DiscoveryEngine {
    public abstract Task acceptConnect(String endpointId, DataCallback dataCallback);

    public abstract void disconnect(String endpointId);

    public abstract void disconnectAll();

    public abstract Task rejectConnect(String endpointId);

    public abstract Task requestConnect(String name, String endpointId, ConnectCallback connectCallback);

    public abstract Task requestConnectEx(String name, String endpointId, ConnectCallback connectCallback, ConnectOption connectOption);

    public abstract Task startBroadcasting(String name, String serviceId, ConnectCallback connectCallback, BroadcastOption broadcastOption);

    public abstract Task startScan(String serviceId, ScanEndpointCallback scanEndpointCallback, ScanOption scanOption);

    public abstract void stopBroadcasting();

    public abstract void stopScan();
}
