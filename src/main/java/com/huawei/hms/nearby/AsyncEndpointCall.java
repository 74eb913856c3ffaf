/*
 * A Callable that runs one endpoint action on a NearbyDiscoveryEngine when called and returns the
 * engine's result: kind 0 rejects a connection for the endpoint key, and any other kind
 * disconnects it.
 */
package com.huawei.hms.nearby;

import android.os.RemoteException;

import com.huawei.hms.common.ApiException;

import java.util.concurrent.Callable;

/**
 * 按 kind 对指定端点调用 NearbyDiscoveryEngine 的对应方法
 */
public final class AsyncEndpointCall implements Callable {

    private final NearbyDiscoveryEngine engine;
    private final String key;
    private final int kind;

    public AsyncEndpointCall(NearbyDiscoveryEngine engine, String key, int what) {
        this.kind = what;
        this.engine = engine;
        this.key = key;
    }

    @Override
    public final Object call() throws RemoteException, ApiException {
        switch (kind) {
            case 0: return engine.rejectConnectNow(key);
            default: return engine.disconnectNow(key);
        }
    }
}
