package com.huawei.hms.nearby.common;

import com.huawei.hms.nearby.message.BaseRequest;

/**
 * Asks the vendor core app for the intent of its nearby engine service.
 */
public class StubServiceRequest extends BaseRequest {
    private int kitSdkVersion;

    public StubServiceRequest(int kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }
}
