/*
 * Acts as a local front for the nearby engine. The constructor takes the service proxy from the
 * NearbyServiceConnection instance for the given context and api name. Each forwarding method
 * calls that one reference with its arguments unchanged and returns its result or RemoteException
 * directly.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;

import java.util.List;

/**
 * Implements the stub by delegating every call to the service obtained in the constructor, except
 * registerClient and unregisterClient. Being a stub, it can also be handed out as a binder and receive
 * the same calls from other processes.
 */
public class NearbyEngineServiceClient extends NearbyEngineService.NearbyEngineServiceStub {

    /**
     * Set once in the constructor; if getServiceProxy returned null, every forwarding method
     * throws NullPointerException.
     */
    private NearbyEngineService service;

    /**
     * The lookup runs only here; later calls reuse the reference stored now.
     */
    public NearbyEngineServiceClient(Context context, String apiName) {
        this.service = NearbyServiceConnection.getInstance(context, apiName).getServiceProxy();
    }

    /**
     * Empty body: a call here, whether local or arriving as code 1 through the stub, does nothing,
     * and a binder caller still gets a no-exception reply.
     */
    @Override
    public void registerClient(IBinder clientBinder, AppAuthInfo authInfo) {
    }

    @Override
    public void stopScan(String serviceId) throws RemoteException {
        this.service.stopScan(serviceId);
    }

    /**
     * Returns null unless the delegate is a NearbyServiceProxy.
     */
    public ConnectionStateManager getConnectionManager() {
        // instanceof is false for null, so a missing service also gives null.
        if (this.service instanceof NearbyServiceProxy) {
            return ((NearbyServiceProxy) this.service).getConnectionManager();
        }
        return null;
    }

    @Override
    public int rejectConnect(String endpointId) throws RemoteException {
        return this.service.rejectConnect(endpointId);
    }

    /**
     * Also a no-op; a code 2 transaction succeeds without reaching the service.
     */
    @Override
    public void unregisterClient(IBinder clientBinder) {
    }

    @Override
    public void disconnectAll() throws RemoteException {
        this.service.disconnectAll();
    }

    @Override
    public int cancelDataTransfer(long dataId) throws RemoteException {
        return this.service.cancelDataTransfer(dataId);
    }

    /**
     * The string is passed on without interpretation.
     */
    @Override
    public void handleWifiShare(String str, WifiShareCallback wifiShareCallback) throws RemoteException {
        this.service.handleWifiShare(str, wifiShareCallback);
    }

    @Override
    public int acceptConnect(String endpointId, IDataCallback callback) throws RemoteException {
        return this.service.acceptConnect(endpointId, callback);
    }

    @Override
    public void registerWifiShare() throws RemoteException {
        this.service.registerWifiShare();
    }

    @Override
    public void unregisterWifiShare() throws RemoteException {
        this.service.unregisterWifiShare();
    }

    @Override
    public void disconnect(String endpointId) throws RemoteException {
        this.service.disconnect(endpointId);
    }

    @Override
    public int requestConnect(String endpointName, String endpointId, IConnectCallback callback) throws RemoteException {
        return this.service.requestConnect(endpointName, endpointId, callback);
    }

    @Override
    public int requestConnectEx(String endpointName, String endpointId, IConnectCallback callback, ConnectOption connectOption) throws RemoteException {
        return this.service.requestConnectEx(endpointName, endpointId, callback, connectOption);
    }

    /**
     * The list and data are handed over as given; nothing is copied or checked here.
     */
    @Override
    public int sendData(List endpointIds, Data data) throws RemoteException {
        return this.service.sendData(endpointIds, data);
    }

    @Override
    public int startBroadcasting(String endpointName, String serviceId, IConnectCallback callback, BroadcastOption broadcastOption) throws RemoteException {
        return this.service.startBroadcasting(endpointName, serviceId, callback, broadcastOption);
    }

    @Override
    public int startScan(String serviceId, IScanEndpointCallback scanCallback, ScanOption scanOption) throws RemoteException {
        return this.service.startScan(serviceId, scanCallback, scanOption);
    }

    @Override
    public void stopBroadcasting(String serviceId) throws RemoteException {
        this.service.stopBroadcasting(serviceId);
    }
}
