/*
 * Adds nothing to NearbyTaskCall; the API name and request go straight to its constructor.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.BaseRequest;

/**
 * Nearby 后台接口请求基类
 *
 */
public abstract class NearbyBaseTaskCall extends NearbyTaskCall {
    public NearbyBaseTaskCall(String api, BaseRequest request) {
        super(api, request);
    }
}
