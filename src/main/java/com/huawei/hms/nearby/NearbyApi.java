/*
 * Process-wide entry point to the nearby connection service. One lazily created instance forwards
 * each broadcast, scan, connect, disconnect and data-transfer call to a NearbyEngineServiceClient
 * and returns its result unchanged. The HuaweiApi base is set up with a shared Api and
 * NearbyClientBuilder, but the work itself goes through the delegate. A RemoteException thrown by
 * the delegate reaches the caller as it is.
 */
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

public class NearbyApi extends HuaweiApi {
    private static final Api API = new Api<>("nearby.connectin.api");
    /**
     * This is static, so the singleton's construction uses this one builder.
     */
    private static final NearbyClientBuilder clientBuilder = new NearbyClientBuilder();
    /**
     * volatile, so a thread that reads a non-null instance also sees the object fully constructed.
     */
    private static volatile NearbyApi instance;
    /**
     * Assigned only in the constructor, to a NearbyEngineServiceClient.
     */
    private NearbyEngineService.NearbyEngineServiceStub delegate;

    private NearbyApi(Context context, String apiName) {
        super(context, API, null, clientBuilder, 601600300);
        // apiName is passed only to the delegate, not to the HuaweiApi base.
        this.delegate = new NearbyEngineServiceClient(context, apiName);
    }

    /**
     * The int status code comes straight from the delegate; this class gives the codes no meaning
     * of its own.
     */
    public int acceptConnect(String endpointId, IDataCallback dataCallback) throws RemoteException {
        return this.delegate.acceptConnect(endpointId, dataCallback);
    }

    /**
     * Returns the delegate's connection manager, or null if the delegate is of some other type.
     */
    public ConnectionStateManager getConnectionManager() {
        if (this.delegate instanceof NearbyEngineServiceClient) {
            return ((NearbyEngineServiceClient) this.delegate).getConnectionManager();
        }
        return null;
    }

    public void stopBroadcasting(String serviceId) throws RemoteException {
        this.delegate.stopBroadcasting(serviceId);
    }

    public void stopScan(String serviceId) throws RemoteException {
        this.delegate.stopScan(serviceId);
    }

    public int cancelDataTransfer(long dataId) throws RemoteException {
        return this.delegate.cancelDataTransfer(dataId);
    }

    public int rejectConnect(String endpointId) throws RemoteException {
        return this.delegate.rejectConnect(endpointId);
    }

    public void disconnect(String endpointId) throws RemoteException {
        this.delegate.disconnect(endpointId);
    }

    public void disconnectAll() throws RemoteException {
        this.delegate.disconnectAll();
    }

    /**
     * Only the first call uses context and apiName. Later calls return the existing instance whatever
     * arguments they pass.
     */
    public static NearbyApi getInstance(Context context, String apiName) {
        // Double-checked locking. The outer test skips the lock once the instance exists. The
        // inner test stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (NearbyApi.class) {
                if (instance == null) {
                    instance = new NearbyApi(context, apiName);
                }
            }
        }
        return instance;
    }

    public int requestConnect(String endpointName, String endpointId, IConnectCallback connectCallback) throws RemoteException {
        return this.delegate.requestConnect(endpointName, endpointId, connectCallback);
    }

    public int requestConnectEx(String endpointName, String endpointId, IConnectCallback connectCallback, ConnectOption connectOption) throws RemoteException {
        return this.delegate.requestConnectEx(endpointName, endpointId, connectCallback, connectOption);
    }

    /**
     * The endpoint list is passed on untouched; handling a null or empty list is left to the
     * delegate.
     */
    public int sendData(List endpointIds, Data data) throws RemoteException {
        return this.delegate.sendData(endpointIds, data);
    }

    /**
     * The arguments go to the delegate unchanged. This class keeps no record of active broadcasts
     * or scans, so stopping one depends only on the serviceId passed to the stop call.
     */
    public int startBroadcasting(String endpointName, String serviceId, IConnectCallback connectCallback, BroadcastOption broadcastOption) throws RemoteException {
        return this.delegate.startBroadcasting(endpointName, serviceId, connectCallback, broadcastOption);
    }

    public int startScan(String serviceId, IScanEndpointCallback scanEndpointCallback, ScanOption scanOption) throws RemoteException {
        return this.delegate.startScan(serviceId, scanEndpointCallback, scanOption);
    }
}
