/*
 * Holds the local name, service id, connect callback and broadcast option for one broadcast. The
 * constructor sets them once, there are no setters, and the getters return them unchanged.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;

public class AdvertiseParams {
    private String localName;
    private String serviceId;
    private ConnectCallback callback;
    private BroadcastOption option;

    /**
     * No argument is checked here, so a null is stored as it is and returned by its getter later.
     */
    public AdvertiseParams(String localName, String serviceId, ConnectCallback callback, BroadcastOption option) {
        this.localName = localName;
        this.serviceId = serviceId;
        this.callback = callback;
        this.option = option;
    }

    public BroadcastOption getOption() {
        return this.option;
    }

    public ConnectCallback getCallback() {
        return this.callback;
    }

    public String getLocalName() {
        return this.localName;
    }

    public String getServiceId() {
        return this.serviceId;
    }
}
