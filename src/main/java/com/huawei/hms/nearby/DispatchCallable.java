/*
 * A Callable that runs a parameterless NearbyDiscoveryEngine action chosen by kind and returns its
 * result: 0 stops scanning, 1 stops broadcasting, and any other value disconnects all endpoints.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.Callable;

/**
 * 按 kind 调用 NearbyDiscoveryEngine 的对应方法
 */
public final class DispatchCallable implements Callable {

    private final NearbyDiscoveryEngine engine;
    private final int kind;

    public DispatchCallable(NearbyDiscoveryEngine engine, int what) {
        this.kind = what;
        this.engine = engine;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: return engine.stopScanNow();
            case 1: return engine.stopBroadcastNow();
            default: return engine.disconnectAllNow();
        }
    }
}
