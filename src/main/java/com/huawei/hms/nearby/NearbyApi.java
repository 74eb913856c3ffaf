package com.huawei.hms.nearby;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;

import java.util.List;

/**
 * Process-wide singleton. Every call forwards to the delegate binder stub, and RemoteException
 * propagates unchanged.
 */
public class NearbyApi extends HuaweiApi {
    private static final Api API = new Api<>("nearby.connectin.api");
    private static final NearbyClientBuilder clientBuilder = new NearbyClientBuilder();
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile NearbyApi instance;
    private NearbyEngineService.NearbyEngineServiceStub delegate;

    private NearbyApi(Context context, String str) {
        super(context, API, null, clientBuilder, 601600300);
        this.delegate = new NearbyEngineServiceClient(context, str);
    }

    public int acceptConnect(String str, IDataCallback dataCallback) throws RemoteException {
        return this.delegate.acceptConnect(str, dataCallback);
    }

    /**
     * The delegate is only ever assigned a NearbyEngineServiceClient here; the check guards the
     * cast.
     */
    public ConnectionStateManager getConnectionManager() {
        if (this.delegate instanceof NearbyEngineServiceClient) {
            return ((NearbyEngineServiceClient) this.delegate).getConnectionManager();
        }
        return null;
    }

    public void stopBroadcasting(String str) throws RemoteException {
        this.delegate.stopBroadcasting(str);
    }

    public void stopScan(String str) throws RemoteException {
        this.delegate.stopScan(str);
    }

    public int cancelDataTransfer(long j) throws RemoteException {
        return this.delegate.cancelDataTransfer(j);
    }

    public int rejectConnect(String str) throws RemoteException {
        return this.delegate.rejectConnect(str);
    }

    public void disconnect(String str) throws RemoteException {
        this.delegate.disconnect(str);
    }

    public void disconnectAll() throws RemoteException {
        this.delegate.disconnectAll();
    }

    /**
     * Only the first call uses context and str. Later calls return the existing instance whatever
     * arguments they pass.
     */
    public static NearbyApi getInstance(Context context, String str) {
        if (instance == null) {
            synchronized (NearbyApi.class) {
                if (instance == null) {
                    instance = new NearbyApi(context, str);
                }
            }
        }
        return instance;
    }

    public int requestConnect(String str, String str2, IConnectCallback connectCallback) throws RemoteException {
        return this.delegate.requestConnect(str, str2, connectCallback);
    }

    public int requestConnectEx(String str, String str2, IConnectCallback connectCallback, ConnectOption connectOption) throws RemoteException {
        return this.delegate.requestConnectEx(str, str2, connectCallback, connectOption);
    }

    public int sendData(List list, Data data) throws RemoteException {
        return this.delegate.sendData(list, data);
    }

    public int startBroadcasting(String str, String str2, IConnectCallback connectCallback, BroadcastOption broadcastOption) throws RemoteException {
        return this.delegate.startBroadcasting(str, str2, connectCallback, broadcastOption);
    }

    public int startScan(String str, IScanEndpointCallback scanEndpointCallback, ScanOption scanOption) throws RemoteException {
        return this.delegate.startScan(str, scanEndpointCallback, scanOption);
    }
}
