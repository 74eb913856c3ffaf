package com.huawei.hms.nearby;

import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;

import java.util.concurrent.Callable;

/**
 * 按 kind 调用 NearbyDiscoveryEngine 的扫描或连接请求方法
 */
public final class AsyncNearbyCall implements Callable {

    private final NearbyDiscoveryEngine engine;
    private final String name;
    private final Object firstArg;
    private final Object secondArg;
    private final Object thirdArg;
    private final int kind;

    /**
     * The arguments are stored untyped. Their types must match what the chosen kind casts them to,
     * or call() throws ClassCastException.
     */
    public AsyncNearbyCall(NearbyDiscoveryEngine engine, String name,
                           Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.name = name;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final Object call() throws RemoteException, ApiException, InterruptedException {
        // Kind 0 starts a scan and any other value requests a connection. name (the service id or
        // the endpoint name) is passed to both.
        switch (kind) {
            case 0:
                // startScanNow: (ScanEndpointCallbackWrapper, ScanOption, ScanEndpointCallback)
                return engine.startScanNow(name,
                        (ScanEndpointCallbackWrapper) firstArg,
                        (ScanOption) secondArg,
                        (ScanEndpointCallback) thirdArg);
            default:
                // requestConnectExNow: (String, NearbyConnectionCallback, ConnectOption)
                return engine.requestConnectExNow(name,
                        (String) firstArg,
                        (NearbyConnectionCallback) secondArg,
                        (ConnectOption) thirdArg);
        }
    }
}
