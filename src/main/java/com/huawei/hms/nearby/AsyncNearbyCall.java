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
    private final String sessionId;
    private final Object firstArg;
    private final Object secondArg;
    private final Object thirdArg;
    private final int kind;

    /**
     * The arguments are stored untyped. Their types must match what the chosen kind casts them to,
     * or call() throws ClassCastException.
     */
    public AsyncNearbyCall(NearbyDiscoveryEngine engine, String str,
                           Object obj1, Object obj2, Object obj3, int what) {
        this.kind = what;
        this.engine = engine;
        this.sessionId = str;
        this.firstArg = obj1;
        this.secondArg = obj2;
        this.thirdArg = obj3;
    }

    @Override
    public final Object call() throws RemoteException, ApiException, InterruptedException {
        // Kind 0 starts a scan and any other value requests a connection. sessionId is passed to
        // both.
        switch (kind) {
            case 0:
                // startScanNow: (ScanEndpointCallbackWrapper, ScanOption, ScanEndpointCallback)
                return engine.startScanNow(sessionId,
                        (ScanEndpointCallbackWrapper) firstArg,
                        (ScanOption) secondArg,
                        (ScanEndpointCallback) thirdArg);
            default:
                // requestConnectExNow: (String, NearbyConnectionCallback, ConnectOption)
                return engine.requestConnectExNow(sessionId,
                        (String) firstArg,
                        (NearbyConnectionCallback) secondArg,
                        (ConnectOption) thirdArg);
        }
    }
}
