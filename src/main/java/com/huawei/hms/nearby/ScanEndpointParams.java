/*
 * Holds the service id, scan callback and scan option for one scan request. They are set once in
 * the constructor, have no setters, and are not checked for null.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;

public class ScanEndpointParams {
    private ScanEndpointCallback callback;
    private String serviceId;
    private ScanOption option;

    public ScanEndpointParams(String serviceId, ScanEndpointCallback callback, ScanOption option) {
        this.serviceId = serviceId;
        this.callback = callback;
        this.option = option;
    }

    public ScanEndpointCallback getCallback() {
        return this.callback;
    }

    public ScanOption getOption() {
        return this.option;
    }

    public String getServiceId() {
        return this.serviceId;
    }
}
