/*
 * Holds one deferred engine call as a Callable: the int type picks which method call() invokes,
 * and target, arg1 and arg2 are cast to that method's parameter types at call time.
 */
package com.huawei.hms.nearby;

import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.transfer.Data;

import java.util.List;
import java.util.concurrent.Callable;

public final class ApiCallable implements Callable {

    // Selects which call is made
    public final int type;

    public final Object target;

    /**
     * First argument, cast to Data, AdvertiseParams, ScanEndpointParams or String depending on
     * type.
     */
    public final Object arg1;

    /**
     * Second argument, cast to a List, a String or one of the callback wrappers depending on type.
     */
    public final Object arg2;

    public ApiCallable(Object target, Object arg1, Object arg2, int type) {
        this.type = type;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object call() throws RemoteException, ApiException {
        // Types 0 to 3 each have a case, and every other value, not just 4, falls to
        // acceptConnectNow, so a mismatched type and argument set fails with ClassCastException
        // here.
        switch (this.type) {
            case 0:
                return NearbyTransferEngine.invokeSendToEndpoints((NearbyTransferEngine) this.target, (Data) this.arg1, (List) this.arg2);
            case 1:
                return NearbyTransferEngine.invokeSendToEndpoint((NearbyTransferEngine) this.target, (Data) this.arg1, (String) this.arg2);
            case 2:
                return ConnectionStateManager.restoreBroadcastWithRequest((ConnectionStateManager) this.target, (AdvertiseParams) this.arg1, (NearbyConnectionCallback) this.arg2);
            case 3:
                return ConnectionStateManager.restoreScanWithCallback((ConnectionStateManager) this.target, (ScanEndpointParams) this.arg1, (ScanEndpointCallbackWrapper) this.arg2);
            default:
                return ((NearbyDiscoveryEngine) this.target).acceptConnectNow((String) this.arg1, (DataCallbackWrapper) this.arg2);
        }
    }
}
