/*
 * Gives NearbyBaseTaskCall subclasses the MessageRegistry singleton through registry, fetched once
 * when each instance is created.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.BaseRequest;

/**
 * 创建Message后台接口请求基类
 *
 */
public abstract class NearbyRequestTaskCall extends NearbyBaseTaskCall {
    protected final MessageRegistry registry = MessageRegistry.getInstance();

    public NearbyRequestTaskCall(String api, BaseRequest request) {
        super(api, request);
    }
}
