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

    private NearbyEngineService service;

    public NearbyEngineServiceClient(Context context, String str) {
        this.service = NearbyServiceConnection.getInstance(context, str).getServiceProxy();
    }

    @Override
    public void registerClient(IBinder iBinder, AppAuthInfo appAuthInfo) {
    }

    @Override
    public void stopScan(String str) throws RemoteException {
        this.service.stopScan(str);
    }

    /**
     * Returns null unless the delegate is a NearbyServiceProxy.
     */
    public ConnectionStateManager getConnectionManager() {
        NearbyEngineService nearbyEngineService = this.service;
        if (nearbyEngineService instanceof NearbyServiceProxy) {
            return ((NearbyServiceProxy) nearbyEngineService).getConnectionManager();
        }
        return null;
    }

    @Override
    public int rejectConnect(String str) throws RemoteException {
        return this.service.rejectConnect(str);
    }

    @Override
    public void unregisterClient(IBinder iBinder) {
    }

    @Override
    public void disconnectAll() throws RemoteException {
        this.service.disconnectAll();
    }

    @Override
    public int cancelDataTransfer(long j) throws RemoteException {
        return this.service.cancelDataTransfer(j);
    }

    @Override
    public void handleWifiShare(String str, WifiShareCallback wifiShareCallback) throws RemoteException {
        this.service.handleWifiShare(str, wifiShareCallback);
    }

    @Override
    public int acceptConnect(String str, IDataCallback callback) throws RemoteException {
        return this.service.acceptConnect(str, callback);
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
    public void disconnect(String str) throws RemoteException {
        this.service.disconnect(str);
    }

    @Override
    public int requestConnect(String str, String str2, IConnectCallback callback) throws RemoteException {
        return this.service.requestConnect(str, str2, callback);
    }

    @Override
    public int requestConnectEx(String str, String str2, IConnectCallback callback, ConnectOption connectOption) throws RemoteException {
        return this.service.requestConnectEx(str, str2, callback, connectOption);
    }

    @Override
    public int sendData(List list, Data data) throws RemoteException {
        return this.service.sendData(list, data);
    }

    @Override
    public int startBroadcasting(String str, String str2, IConnectCallback callback, BroadcastOption broadcastOption) throws RemoteException {
        return this.service.startBroadcasting(str, str2, callback, broadcastOption);
    }

    @Override
    public int startScan(String str, IScanEndpointCallback scanCallback, ScanOption scanOption) throws RemoteException {
        return this.service.startScan(str, scanCallback, scanOption);
    }

    @Override
    public void stopBroadcasting(String str) throws RemoteException {
        this.service.stopBroadcasting(str);
    }
}
