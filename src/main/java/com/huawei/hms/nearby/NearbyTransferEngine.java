/*
 * Sends data to remote endpoints and cancels transfers by calling the shared NearbyApi client,
 * turning a nonzero error code into an ApiException. Each public method checks for null, then
 * hands a lambda to NearbyTasks.callAsync, which runs a private worker. Send workers validate the
 * Data before they call the client. Each accepted send is recorded against its endpoint with the
 * connection state manager when one exists.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.support.api.client.Status;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import tasks.Task;


public class NearbyTransferEngine extends TransferEngine {
    private NearbyApi apiClient;
    private Context context;
    private ConnectionStateManager connectionManager;

    public NearbyTransferEngine(Context context) {
        // The connection manager is read from the client once here, so a manager the client gets
        // later is not seen by this engine.
        this.apiClient = NearbyApi.getInstance(context, "nearby.getNearbyService");
        this.connectionManager = this.apiClient.getConnectionManager();
        this.context = context;
    }

    /**
     * Returns Void so it can serve as the result of the callable lambda, where null means success.
     */
    private Void cancelTransfer(long dataId) throws RemoteException, ApiException {
        int errorCode = this.apiClient.cancelDataTransfer(dataId);
        if (errorCode == 0) {
            return null;
        }
        throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
    }

    private void validateData(Data data) {
        // BYTES payloads are capped at 32768 bytes, so 32768 passes and 32769 throws; FILE and
        // STREAM payloads need a descriptor, and other types pass unchecked. These checks run
        // inside the async lambda, not in sendData itself.
        if (data.getType() == Data.Type.BYTES && data.asBytes().length > 32768) {
            throw new IllegalArgumentException("Data cannot be longer than 32768 bytes");
        } else if (data.getType() == Data.Type.FILE && data.asFile().asParcelFileDescriptor() == null) {
            NearbyLog.logError("TransferEngineImpl", "data.asFile().asParcelFileDescriptor() is null");
            throw new IllegalArgumentException("ParcelFileDescriptor of the input data is null");
        } else if (data.getType() == Data.Type.STREAM && data.asStream().asParcelFileDescriptor() == null) {
            NearbyLog.logError("TransferEngineImpl", "data.asStream().asParcelFileDescriptor() is null");
            throw new IllegalArgumentException("ParcelFileDescriptor of the input data is null");
        }
    }

    @Override
    public Task cancelDataTransfer(long dataId) {
        NearbyLog.logDebug("TransferEngineImpl", "call cancelDataTransfer");
        // The id is captured by the lambda, and the cancel happens when callAsync invokes it.
        return NearbyTasks.callAsync(this.context, 0, () -> cancelTransfer(dataId));
    }

    @Override
    public Task sendData(String endpointId, Data data) {
        // Null checks run on the caller's thread before any task is created, unlike the size and
        // descriptor checks.
        Preconditions.checkNotNull(endpointId);
        Preconditions.checkNotNull(data);
        NearbyLog.logDebug("TransferEngineImpl", "call sendData to endpoint");
        return NearbyTasks.callAsync(this.context, 0, () -> invokeSendToEndpoint(this, data, endpointId));
    }

    @Override
    public Task sendData(List endpointIds, Data data) {
        Preconditions.checkNotNull(endpointIds);
        Preconditions.checkNotNull(data);
        NearbyLog.logDebug("TransferEngineImpl", "call sendData to endpoints");
        return NearbyTasks.callAsync(this.context, 0, () -> invokeSendToEndpoints(this, data, endpointIds));
    }

    /**
     * Static bridges that the sendData lambdas call to reach the private workers.
     */
    public static Void invokeSendToEndpoint(NearbyTransferEngine nearbyTransferEngine, Data data, String endpointId)
        throws RemoteException, ApiException {
        return nearbyTransferEngine.sendToEndpoint(data, endpointId);
    }

    public static Void invokeSendToEndpoints(NearbyTransferEngine nearbyTransferEngine, Data data, List endpointIds)
        throws RemoteException, ApiException {
        return nearbyTransferEngine.sendToEndpoints(data, endpointIds);
    }

    private Void sendToEndpoint(Data data, String endpointId) throws RemoteException, ApiException {
        validateData(data);
        // The single endpoint is wrapped in a one-element list to fit the client's list-based
        // sendData.
        int errorCode = this.apiClient.sendData(Arrays.asList(endpointId), data);
        if (errorCode == 0) {
            // Progress is recorded only when a connection manager exists. The send still counts as
            // successful without one.
            if (this.connectionManager == null) {
                return null;
            }
            this.connectionManager.addTransferData(endpointId, data);
            return null;
        }
        throw new ApiException(new Status(errorCode, StatusCode.getStatusCode(errorCode)));
    }

    // Sends to each endpoint separately; fails only if no endpoint accepted the data.
    private Void sendToEndpoints(Data data, List endpointIds) throws RemoteException, ApiException {
        validateData(data);
        Iterator it = endpointIds.iterator();
        // With an empty list the loop never runs, so anySent stays false and the exception carries
        // status -1. Otherwise the reported code is the last endpoint's: codes [5, 0, 7] succeed,
        // while [5, 7] report 7.
        int lastResult = -1;
        boolean anySent = false;
        while (it.hasNext()) {
            String endpointId = (String) it.next();
            // Calling each endpoint on its own lets one failure not stop the others, and lets each
            // success be recorded against its own endpoint.
            lastResult = this.apiClient.sendData(Arrays.asList(endpointId), data);
            if (lastResult == 0) {
                if (this.connectionManager != null) {
                    this.connectionManager.addTransferData(endpointId, data);
                }
                anySent = true;
            }
        }
        if (anySent) {
            return null;
        }
        throw new ApiException(new Status(lastResult, StatusCode.getStatusCode(lastResult)));
    }
}
