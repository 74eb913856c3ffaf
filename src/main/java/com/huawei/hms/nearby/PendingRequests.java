/*
 * Remembers the latest broadcast request and the latest scan request as parameter objects, one
 * slot each. The setters replace a slot and the clear methods reset it to null.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;

public class PendingRequests {
    private AdvertiseParams broadcastRequest;

    private ScanEndpointParams scanRequest;

    /**
     * Null until setBroadcastRequest is called and again after clearBroadcastRequest;
     * getScanRequest behaves the same way.
     */
    public AdvertiseParams getBroadcastRequest() {
        return this.broadcastRequest;
    }

    public ScanEndpointParams getScanRequest() {
        return this.scanRequest;
    }

    public void clearBroadcastRequest() {
        this.broadcastRequest = null;
    }

    public void clearScanRequest() {
        this.scanRequest = null;
    }

    public void setBroadcastRequest(String endpointName, String serviceId, ConnectCallback callback,
        BroadcastOption options) {
        // A new object is built on each call, so a second broadcast overwrites the first rather
        // than adding to it.
        this.broadcastRequest = new AdvertiseParams(endpointName, serviceId, callback, options);
    }

    public void setScanRequest(String serviceId, ScanEndpointCallback callback, ScanOption options) {
        this.scanRequest = new ScanEndpointParams(serviceId, callback, options);
    }
}
