/*
 * Implements the discovery engine by turning each public call into an asynchronous task that calls
 * the nearby service through a gateway and, on success, records the request in the connection
 * state manager. Public methods check their arguments, wrap the caller's callbacks with the shared
 * NearbyManager handler, and pass a matching ...Now worker to NearbyTasks.callAsync. The accept,
 * reject, broadcast, scan and connect workers turn a nonzero service code into an ApiException
 * with that code. The stop and disconnect workers only log a RemoteException and return null.
 * Connect requests become synchronous on the worker thread by waiting while holding a lock that
 * all of this engine's connect callbacks share.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.support.api.client.Status;

import tasks.Task;

public class NearbyDiscoveryEngine extends DiscoveryEngine {

    /**
     * Monitor handed to every NearbyConnectionCallback this engine creates; the connect workers
     * hold it while waiting for a request's result.
     */
    private final Object waitLock = new Object();

    private Context context;

    /**
     * Gateway to the nearby service, obtained once per engine; every worker method calls through
     * it.
     */
    private NearbyApi serviceGateway;

    private NearbyManager callbackHandler;

    /**
     * Taken from the gateway and possibly null, so each worker checks it before recording state.
     */
    private ConnectionStateManager connectionManager;

    public NearbyDiscoveryEngine(Context context) {
        this.context = context;
        this.serviceGateway = NearbyApi.getInstance(context, "nearby.getNearbyService");
        this.callbackHandler = NearbyManager.getInstance();
        // Must follow the gateway assignment, since the manager is read from the gateway.
        this.connectionManager = this.serviceGateway.getConnectionManager();
    }

    /**
     * Runs on the task thread. On success, the same wrapper that was given to the service becomes
     * the endpoint's transfer listener in the connection manager.
     */
    Void acceptConnectNow(String endpointId, DataCallbackWrapper callback)
        throws RemoteException, ApiException {
        int errorCode = this.serviceGateway.acceptConnect(endpointId, callback);
        // A nonzero code from the service fails the task with an ApiException carrying that code.
        // The connection manager is updated only on success.
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            if (this.connectionManager != null) {
                this.connectionManager.addTransferListener(endpointId, callback);
            }

            return null;
        }
    }

    @Override
    public Task acceptConnect(String endpointId, DataCallback callback) {
        Preconditions.checkNotNull(endpointId);
        // These checks run on the caller's thread, so a null argument fails before any task is
        // started.
        Preconditions.checkNotNull(callback);
        NearbyLog.logDebug("DiscoveryEngine", "call acceptConnect");
        // Pairs the caller's callback with the shared NearbyManager, which hands DataEvents back
        // to that callback on the main looper.
        DataCallbackWrapper dataCallbackWrapper = new DataCallbackWrapper(this.callbackHandler,
            callback);

        return NearbyTasks.callAsync(this.context, 0,
            () -> acceptConnectNow(endpointId, dataCallbackWrapper));
    }

    /**
     * Like acceptConnectNow, but nothing is registered locally on success.
     */
    Void rejectConnectNow(String endpointId) throws RemoteException, ApiException {
        int errorCode = this.serviceGateway.rejectConnect(endpointId);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            return null;
        }
    }

    @Override
    public Task rejectConnect(String endpointId) {
        Preconditions.checkNotNull(endpointId);
        NearbyLog.logDebug("DiscoveryEngine", "call rejectConnect");
        return NearbyTasks.callAsync(this.context, 0, () -> rejectConnectNow(endpointId));
    }

    Object stopBroadcastNow() {
        try {
            // A RemoteException is logged and swallowed. The connection manager step is then skipped, and
            // the caller gets no failure.
            this.serviceGateway.stopBroadcasting("nearby");
            if (this.connectionManager != null) {
                this.connectionManager.clearBroadcastRequest();
            }
        } catch (RemoteException e) {
            NearbyLog.logError("DiscoveryEngine", e.getMessage());
        }

        return null;
    }

    @Override
    public void stopBroadcasting() {
        NearbyLog.logDebug("DiscoveryEngine", "call stopBroadcasting");
        NearbyTasks.callAsync(this.context, 0, () -> stopBroadcastNow());
    }

    @Override
    public Task requestConnect(String localEndpointName, String remoteEndpointId,
        ConnectCallback callback) {
        Preconditions.checkNotNull(localEndpointName);
        Preconditions.checkNotNull(remoteEndpointId);
        Preconditions.checkNotNull(callback);
        NearbyLog.logDebug("DiscoveryEngine", "call requestConnect");
        // Built with the engine's waitLock, so this callback and requestConnectNow share one
        // monitor.
        NearbyConnectionCallback nearbyConnectionCallback = new NearbyConnectionCallback(
            this.callbackHandler, callback, waitLock);

        return NearbyTasks.callAsync(this.context, 0,
            () -> requestConnectNow(localEndpointName, remoteEndpointId, nearbyConnectionCallback));
    }

    @Override
    public Task requestConnectEx(String localEndpointName, String remoteEndpointId,
        ConnectCallback callback, ConnectOption options) {
        Preconditions.checkNotNull(localEndpointName);
        Preconditions.checkNotNull(remoteEndpointId);
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(options);
        NearbyLog.logDebug("DiscoveryEngine", "call requestConnectEx");
        // Same setup as requestConnect; the options are passed unchanged to the service.
        NearbyConnectionCallback nearbyConnectionCallback = new NearbyConnectionCallback(
            this.callbackHandler, callback, waitLock);
        return NearbyTasks.callAsync(this.context, 0,
            () -> requestConnectExNow(localEndpointName, remoteEndpointId,
                nearbyConnectionCallback, options));
    }

    /**
     * The service receives the wrapper, while the connection manager stores the caller's original
     * ConnectCallback together with the name, service id and options.
     */
    private Void startBroadcastingNow(String endpointName, String serviceId,
        NearbyConnectionCallback callback, BroadcastOption options, ConnectCallback connectCallback)
        throws RemoteException, ApiException {
        int errorCode = this.serviceGateway.startBroadcasting(endpointName, serviceId, callback,
            options);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            if (this.connectionManager != null) {
                this.connectionManager.startBroadcasting(endpointName, serviceId, connectCallback,
                    options);
            }

            return null;
        }
    }

    @Override
    public Task startBroadcasting(String localEndpointName, String serviceId,
        ConnectCallback callback, BroadcastOption options) {
        Preconditions.checkNotNull(localEndpointName);
        Preconditions.checkNotNull(serviceId);
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(options);
        NearbyLog.logDebug("DiscoveryEngine", "call startBroadcasting");
        NearbyConnectionCallback nearbyConnectionCallback = new NearbyConnectionCallback(
            this.callbackHandler, callback, waitLock);
        // Picks 6 on Android 12 (VERSION_CODES.S) and later and 1 below it; the other calls here
        // pass 0.
        int apiType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 6 : 1;
        return NearbyTasks.callAsync(this.context, apiType,
            () -> startBroadcastingNow(localEndpointName, serviceId,
                nearbyConnectionCallback, options, callback));
    }

    /**
     * Mirrors startBroadcastingNow: the service gets the wrapper, and the connection manager keeps
     * the caller's original ScanEndpointCallback and options.
     */
    Void startScanNow(String serviceId, ScanEndpointCallbackWrapper callback,
        ScanOption options, ScanEndpointCallback endpointCallback)
        throws RemoteException, ApiException {
        int errorCode = this.serviceGateway.startScan(serviceId, callback, options);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            if (this.connectionManager != null) {
                this.connectionManager.startScanning(serviceId, endpointCallback, options);
            }

            return null;
        }
    }

    @Override
    public Task startScan(String serviceId, ScanEndpointCallback callback, ScanOption options) {
        Preconditions.checkNotNull(serviceId);
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(options);
        ScanEndpointCallbackWrapper endpointCallbackWrapper = new ScanEndpointCallbackWrapper(
            this.callbackHandler, callback);
        NearbyLog.logDebug("DiscoveryEngine", "call startScan");
        // Same version rule as startBroadcasting.
        int apiType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 6 : 1;
        return NearbyTasks.callAsync(this.context, apiType,
            () -> startScanNow(serviceId, endpointCallbackWrapper, options, callback));
    }

    Object stopScanNow() {
        try {
            // As in stopBroadcastNow, a RemoteException is only logged, and the connection manager is left
            // untouched.
            this.serviceGateway.stopScan("nearby");
            if (this.connectionManager != null) {
                this.connectionManager.clearScanRequest();
            }
        } catch (RemoteException e) {
            NearbyLog.logError("DiscoveryEngine", e.getMessage());
        }

        return null;
    }

    @Override
    public void stopScan() {
        // Fire-and-forget like stopBroadcasting; the returned task is discarded.
        NearbyLog.logDebug("DiscoveryEngine", "call stopScan");
        NearbyTasks.callAsync(this.context, 0, () -> stopScanNow());
    }

    /**
     * The endpoint's connect callbacks are removed from the connection manager only when the
     * service call does not throw.
     */
    Object disconnectNow(String endpointId) {
        try {
            this.serviceGateway.disconnect(endpointId);
            if (this.connectionManager != null) {
                this.connectionManager.removeConnectCallbacks(endpointId);
            }
        } catch (RemoteException e) {
            NearbyLog.logError("DiscoveryEngine", e.getMessage());
        }

        return null;
    }

    @Override
    public void disconnect(String endpointId) {
        // Only endpointId is checked for null, and the outcome is not reported back.
        Preconditions.checkNotNull(endpointId);
        NearbyLog.logDebug("DiscoveryEngine", "call disconnect");
        NearbyTasks.callAsync(this.context, 0, () -> disconnectNow(endpointId));
    }

    Object disconnectAllNow() {
        try {
            this.serviceGateway.disconnectAll();
            if (this.connectionManager != null) {
                // Runs only after disconnectAll returns without a RemoteException.
                this.connectionManager.clearForRestart();
            }
        } catch (RemoteException e) {
            NearbyLog.logError("DiscoveryEngine", e.getMessage());
        }

        return null;
    }

    @Override
    public void disconnectAll() {
        // As with disconnect, nothing about the result is returned to the caller.
        NearbyLog.logDebug("DiscoveryEngine", "call disconnectAll");
        NearbyTasks.callAsync(this.context, 0, () -> disconnectAllNow());
    }

    /**
     * The service code only says whether the request was accepted. The connection's own status
     * arrives later through the callback, so after recording the request this worker blocks for it
     * and fails the task if that status is nonzero. A 0 from the service can therefore still end
     * in an ApiException.
     */
    private Void requestConnectNow(String endpointName, String endpointId,
        NearbyConnectionCallback callback) throws RemoteException, ApiException,
        InterruptedException {
        int errorCode = this.serviceGateway.requestConnect(endpointName, endpointId, callback);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            if (this.connectionManager != null) {
                // Recorded before the wait, so the connection manager holds the pending request
                // while this thread is blocked.
                this.connectionManager.addConnectRequest(endpointId, callback);
            }

            // RequestConnect & RequestConnectEx 这2个函数要转变成同步调用的处理。
            synchronized (waitLock) {
                NearbyLog.logDebug("DiscoveryEngine", "start wait request result");
                // Blocks this thread until this request's own result has come or 30000 ms (30 s)
                // pass; a result for another request on the same lock waits on. A timeout returns
                // normally, so the outcome then rests on whatever status the callback holds.
                callback.waitForResult(30000L);
            }

            // Read after the lock is released. A value of 0 completes normally with null; any
            // other value becomes the ApiException status.
            int requestStatus = callback.getLastStatusCode();
            if (requestStatus != 0) {
                throw new ApiException(
                    new Status(requestStatus, StatusCode.getStatusCode(requestStatus)));
            }

            return null;
        }
    }

    /**
     * Same flow as requestConnectNow, with the ConnectOption passed to the service; it also blocks
     * this thread for up to 30 s.
     */
    Void requestConnectExNow(String endpointName, String endpointId,
        NearbyConnectionCallback callback,
        ConnectOption options) throws RemoteException, ApiException, InterruptedException {
        int errorCode = this.serviceGateway.requestConnectEx(endpointName, endpointId, callback,
            options);
        if (errorCode != 0) {
            throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
        } else {
            if (this.connectionManager != null) {
                this.connectionManager.addConnectRequest(endpointId, callback);
            }

            // RequestConnect & RequestConnectEx 这2个函数要转变成同步调用的处理。
            synchronized (waitLock) {
                NearbyLog.logDebug("DiscoveryEngine", "start wait request result");
                callback.waitForResult(30000L);
            }

            int requestStatus = callback.getLastStatusCode();
            if (requestStatus != 0) {
                throw new ApiException(new Status(requestStatus,
                    StatusCode.getStatusCode(requestStatus)));
            }

            return null;
        }
    }
}
