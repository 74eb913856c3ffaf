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
 * authenticate and registerBinder. Being a stub, it can also be handed out as a binder and receive
 * the same calls from other processes.
 */
public class NearbyEngineServiceClient extends NearbyEngineService.NearbyEngineServiceStub {

    private NearbyEngineService service;

    public NearbyEngineServiceClient(Context context, String str) {
        this.service = NearbyServiceConnection.getInstance(context, str).getServiceProxy();
    }

    @Override
    public void authenticate(IBinder iBinder, AppAuthInfo appAuthInfo) {
    }

    @Override
    public void disconnect2(String str) throws RemoteException {
        this.service.disconnect2(str);
    }

    /**
     * Returns null unless the delegate is an i0_2.
     */
    public ConnectionStateManager getConnectionManager() {
        NearbyEngineService nearbyEngineService = this.service;
        if (nearbyEngineService instanceof NearbyServiceProxy) {
            return ((NearbyServiceProxy) nearbyEngineService).getConnectionManager();
        }
        return null;
    }

    @Override
    public int queryEndpoint(String str) throws RemoteException {
        return this.service.queryEndpoint(str);
    }

    @Override
    public void registerBinder(IBinder iBinder) {
    }

    @Override
    public void reset() throws RemoteException {
        this.service.reset();
    }

    @Override
    public int checkStatus(long j) throws RemoteException {
        return this.service.checkStatus(j);
    }

    @Override
    public void registerWifiShareCallback(String str, WifiShareCallback wifiShareCallback) throws RemoteException {
        this.service.registerWifiShareCallback(str, wifiShareCallback);
    }

    @Override
    public int registerCallback(String str, IDataCallback callback) throws RemoteException {
        return this.service.registerCallback(str, callback);
    }

    @Override
    public void start() throws RemoteException {
        this.service.start();
    }

    @Override
    public void stop() throws RemoteException {
        this.service.stop();
    }

    @Override
    public void stopAdvertising(String str) throws RemoteException {
        this.service.stopAdvertising(str);
    }

    @Override
    public int startAdvertising(String str, String str2, IConnectCallback callback) throws RemoteException {
        return this.service.startAdvertising(str, str2, callback);
    }

    @Override
    public int requestConnection(String str, String str2, IConnectCallback callback, ConnectOption connectOption) throws RemoteException {
        return this.service.requestConnection(str, str2, callback, connectOption);
    }

    @Override
    public int sendData2(List list, Data data) throws RemoteException {
        return this.service.sendData2(list, data);
    }

    @Override
    public int startBroadcast(String str, String str2, IConnectCallback callback, BroadcastOption broadcastOption) throws RemoteException {
        return this.service.startBroadcast(str, str2, callback, broadcastOption);
    }

    @Override
    public int startScan2(String str, IScanEndpointCallback scanCallback, ScanOption scanOption) throws RemoteException {
        return this.service.startScan2(str, scanCallback, scanOption);
    }

    @Override
    public void stopScan2(String str) throws RemoteException {
        this.service.stopScan2(str);
    }
}
