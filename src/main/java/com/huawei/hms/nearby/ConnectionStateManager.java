/*
 * Records what the app has asked the nearby service to do and what the service has reported, so
 * that this state can be failed or replayed when the service connection changes. Callers record
 * the current broadcast and scan requests and each outgoing connection request. As the
 * NearbyManager listener registered in the constructor, it also tracks found endpoints,
 * connections as they move from request to pending result to connected, and transfers still in
 * progress. clearAll reports every tracked item to its callback as lost, failed or disconnected
 * and then forgets it. restoreAll re-posts the recorded scan and broadcast so they restart through
 * the service. Every method that changes the maps or the pending requests holds lock while doing
 * so.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionStateManager implements NearbyManager.EngineCallbackListener {

    /**
     * Single monitor for the maps, the found list, transferTable and pendingRequests; the report
     * helpers run inside clearAll, which already holds it.
     */
    private final Object lock = new Object();

    /**
     * Latest broadcast and scan parameters, kept so restoreAll can replay them and so
     * onEstablished and reportLostEndpoints can reach their callbacks.
     */
    private PendingRequests pendingRequests = new PendingRequests();
    /**
     * Endpoint ids reported found and not yet lost; because this is a list, an id found twice is
     * stored twice and onEndpointLost removes only one occurrence.
     */
    private List foundEndpoints = new ArrayList();
    private Context context;
    private NearbyManager callbackHandler;
    private NearbyEngineService nearbyService;
    /**
     * Callbacks of outgoing connection requests by endpoint id, held from addConnectRequest until
     * onConnectionResult.
     */
    private Map connectRequests = new HashMap();
    /**
     * ConnectCallbacks of endpoints that are established or whose request succeeded, held until
     * their final onConnectResult arrives.
     */
    private Map connectCallbacks = new HashMap();
    /**
     * ConnectCallbacks of endpoints whose connect result was a success, held until the endpoint
     * disconnects.
     */
    private Map connectedCallbacks = new HashMap();
    /**
     * DataCallbackWrapper per endpoint, which clearAll uses to report transfers that have not
     * finished.
     */
    private Map transferListeners = new HashMap();
    /**
     * Per-endpoint progress records for data whose transfer has not ended.
     */
    private TransferRecordStore transferTable = new TransferRecordStore();

    public ConnectionStateManager(Context context, NearbyEngineService nearbyService) {
        this.context = context;
        this.callbackHandler = NearbyManager.getInstance();
        this.nearbyService = nearbyService;
        // Registers this instance as the listener of the NearbyManager singleton; the on* methods
        // below implement that listener interface.
        this.callbackHandler.setListener(this);
    }

    /**
     * Static entry points to the private restore methods, taking the manager explicitly as the
     * first argument.
     */
    public static void restoreScan(ConnectionStateManager connectionStateManager, ScanEndpointParams scanEndpointParams) {
        connectionStateManager.startRestoreScan(scanEndpointParams);
    }

    public static void restoreBroadcast(ConnectionStateManager connectionStateManager, AdvertiseParams advertiseParams) {
        connectionStateManager.startRestoreBroadcast(advertiseParams);
    }

    public static Object restoreScanWithCallback(ConnectionStateManager connectionStateManager, ScanEndpointParams scanEndpointParams,
                                                 ScanEndpointCallbackWrapper scanEndpointCallbackWrapper) throws RemoteException {
        return connectionStateManager.restoreScanWithCallback(scanEndpointParams, scanEndpointCallbackWrapper);
    }

    public static Object restoreBroadcastWithRequest(ConnectionStateManager connectionStateManager,
                                                    AdvertiseParams advertiseParams,
                                                    NearbyConnectionCallback nearbyConnectionCallback) throws RemoteException {
        return connectionStateManager.restoreBroadcastWithRequest(advertiseParams, nearbyConnectionCallback);
    }

    /**
     * Reports each unfinished transfer to its endpoint's listener as a status-2 update carrying
     * the last recorded byte counts. Endpoints with no records are skipped, and a listener that
     * throws is only logged, so the remaining updates are still delivered.
     */
    private void reportTransferUpdates() {
        for (Map.Entry transferEntry : (Set<Map.Entry>) transferListeners.entrySet()) {
            String endpointId = (String) transferEntry.getKey();
            DataCallbackWrapper dataCallbackWrapper = (DataCallbackWrapper) transferEntry.getValue();
            Map records = transferTable.getRecords(endpointId);
            if (records == null) {
                continue;
            }
            for (Map.Entry recordEntry : (Set<Map.Entry>) records.entrySet()) {
                Long dataId = (Long) recordEntry.getKey();
                TransferRecordStore.TransferProgress progress = (TransferRecordStore.TransferProgress) recordEntry.getValue();
                TransferStateUpdate transferStateUpdate = new TransferStateUpdate(2, dataId, progress.getTransferredBytes(), progress.getTotalBytes());
                try {
                    dataCallbackWrapper.onTransferStateUpdated(endpointId, transferStateUpdate);
                } catch (RuntimeException e) {
                    NearbyLog.logError("NearbyConnectionState", "Failed to report onTransferUpdate failure event");
                }
            }
        }
    }

    /**
     * Does nothing when no broadcast was recorded. Otherwise the restart is posted to
     * callbackHandler after 10 ms.
     */
    private void scheduleRestoreBroadcast() {
        AdvertiseParams advertiseParams = pendingRequests.getBroadcastRequest();
        if (advertiseParams == null) {
            return;
        }
        callbackHandler.postDelayed(new DelayedRestoreTask(13, this, advertiseParams), 10L);
    }

    /**
     * Scan counterpart of scheduleRestoreBroadcast: if a scan was recorded, its restart is posted
     * on callbackHandler 10 ms later; otherwise nothing is posted.
     */
    private void scheduleRestoreScan() {
        ScanEndpointParams scanEndpointParams = pendingRequests.getScanRequest();
        if (scanEndpointParams == null) {
            return;
        }
        callbackHandler.postDelayed(new DelayedRestoreTask(12, this, scanEndpointParams), 10L);
    }

    /**
     * The scan restart is posted before the broadcast restart, and each one is skipped
     * independently when its request was not recorded.
     */
    public void restoreAll() {
        scheduleRestoreScan();
        scheduleRestoreBroadcast();
    }

    /**
     * Fails everything tracked and empties it, but keeps the recorded scan and broadcast requests
     * so restoreAll can replay them afterwards. Each report runs before its map is cleared because
     * the report iterates that map, and reportLostEndpoints also needs the scan request to still
     * be present to find the scan callback.
     */
    public void clearAll() {
        synchronized (lock) {
            reportLostEndpoints();
            foundEndpoints.clear();
            reportTransferUpdates();
            transferListeners.clear();
            transferTable.clearRecords();
            reportRequestFailures();
            connectRequests.clear();
            reportConnectResults();
            connectCallbacks.clear();
            reportDisconnects();
            connectedCallbacks.clear();
        }
    }

    /**
     * Drops all state, including both recorded requests, without notifying any callback, so a
     * following restoreAll posts nothing.
     */
    public void clearForRestart() {
        synchronized (lock) {
            pendingRequests.clearBroadcastRequest();
            pendingRequests.clearScanRequest();
            foundEndpoints.clear();
            connectRequests.clear();
            connectCallbacks.clear();
            connectedCallbacks.clear();
            transferListeners.clear();
            transferTable.clearRecords();
        }
    }

    public void clearBroadcastRequest() {
        synchronized (lock) {
            pendingRequests.clearBroadcastRequest();
        }
    }

    public void clearScanRequest() {
        synchronized (lock) {
            pendingRequests.clearScanRequest();
        }
    }

    /**
     * Every outgoing request still waiting for a result is answered with STATUS_INTERNAL_ERROR
     * through the callback that was given to addConnectRequest.
     */
    private void reportRequestFailures() {
        for (Map.Entry requestEntry : (Set<Map.Entry>) connectRequests.entrySet()) {
            String endpointId = (String) requestEntry.getKey();
            NearbyConnectionCallback nearbyConnectionCallback = (NearbyConnectionCallback) requestEntry.getValue();
            try {
                NearbyLog.logDebug("NearbyConnectionState", "Service disconnected. onRequestResult " + endpointId);
                nearbyConnectionCallback.onConnectionResult(endpointId, StatusCode.STATUS_INTERNAL_ERROR);
            } catch (RuntimeException e) {
                NearbyLog.logError("NearbyConnectionState", "Failed to report requestConnect result");
            }
        }
    }

    /**
     * Wraps each connected endpoint's ConnectCallback in a new NearbyConnectionCallback only to
     * deliver onDisconnected; a callback that throws is logged and the loop continues.
     */
    private void reportDisconnects() {
        for (Map.Entry connectEntry : (Set<Map.Entry>) connectedCallbacks.entrySet()) {
            String endpointId = (String) connectEntry.getKey();
            ConnectCallback connectCallback = (ConnectCallback) connectEntry.getValue();
            NearbyConnectionCallback nearbyConnectionCallback = new NearbyConnectionCallback(callbackHandler, connectCallback, null);
            try {
                NearbyLog.logDebug("NearbyConnectionState", "Service disconnected. ConnectCallback onDisconnected " + endpointId);
                nearbyConnectionCallback.onDisconnected(endpointId);
            } catch (RuntimeException e) {
                NearbyLog.logError("NearbyConnectionState", "Failed to report onDisconnected event");
            }
        }
    }

    /**
     * A later listener for the same endpoint replaces the earlier one.
     */
    public void addTransferListener(String endpointId, DataCallbackWrapper dataCallbackWrapper) {
        synchronized (lock) {
            transferListeners.put(endpointId, dataCallbackWrapper);
        }
    }

    /**
     * Records a transfer for the endpoint through the same transferTable path that onDataReceived
     * uses.
     */
    public void addTransferData(String endpointId, Data data) {
        synchronized (lock) {
            transferTable.addRecord(endpointId, data);
        }
    }

    /**
     * Same removals as onDisconnected, but callable directly rather than through the listener
     * interface.
     */
    public void removeConnectCallbacks(String endpointId) {
        synchronized (lock) {
            connectedCallbacks.remove(endpointId);
            transferListeners.remove(endpointId);
        }
    }

    /**
     * Reports every found endpoint as lost through a wrapper around the recorded scan's callback;
     * when no scan is recorded or nothing was found, nothing is reported.
     */
    private void reportLostEndpoints() {
        ScanEndpointParams scanEndpointParams = pendingRequests.getScanRequest();
        if (scanEndpointParams == null || foundEndpoints.size() == 0) {
            return;
        }
        ScanEndpointCallbackWrapper scanEndpointCallbackWrapper = new ScanEndpointCallbackWrapper(callbackHandler, scanEndpointParams.getCallback());
        for (String endpointId : (List<String>) foundEndpoints) {
            try {
                NearbyLog.logDebug("NearbyConnectionState", "Service disconnected. Endpoint lost: " + endpointId);
                scanEndpointCallbackWrapper.onEndpointLost(endpointId);
            } catch (RuntimeException e) {
                NearbyLog.logError("NearbyConnectionState", "Failed to report onLost event");
            }
        }
    }

    /**
     * Storing the callback makes onEstablished skip this endpoint and lets onConnectionResult move
     * it on; a second request for the same id replaces the first.
     */
    public void addConnectRequest(String endpointId, NearbyConnectionCallback nearbyConnectionCallback) {
        synchronized (lock) {
            connectRequests.put(endpointId, nearbyConnectionCallback);
        }
    }

    /**
     * Forgets the endpoint's connected callback and transfer listener; its records in
     * transferTable stay until their own status update or a clear.
     */
    @Override
    public void onDisconnected(String endpointId) {
        synchronized (lock) {
            connectedCallbacks.remove(endpointId);
            transferListeners.remove(endpointId);
        }
    }

    /**
     * An endpoint with an outgoing request is left for onConnectionResult. Any other endpoint gets
     * the recorded broadcast's ConnectCallback. When no broadcast is recorded, only an error is
     * logged.
     */
    @Override
    public void onEstablished(String endpointId) {
        synchronized (lock) {
            // This endpoint's own request callback is moved into connectCallbacks by
            // onConnectionResult, so the broadcast's callback must not overwrite it.
            if (connectRequests.containsKey(endpointId)) {
                return;
            }
            AdvertiseParams advertiseParams = pendingRequests.getBroadcastRequest();
            ConnectCallback connectCallback = null;
            if (advertiseParams != null && advertiseParams.getCallback() != null) {
                connectCallback = advertiseParams.getCallback();
            }
            if (connectCallback != null) {
                connectCallbacks.put(endpointId, connectCallback);
            } else {
                NearbyLog.logError("NearbyConnectionState", "Cannot find ConnectCallback for onEstablish event");
            }
        }
    }

    /**
     * Restarts broadcasting directly on the service with the recorded name, service id and option;
     * a non-zero status is only logged, and the method returns null in every case.
     */
    private Object restoreBroadcastWithRequest(AdvertiseParams advertiseParams,
                                               NearbyConnectionCallback nearbyConnectionCallback) throws RemoteException {
        int statusCode = nearbyService.startBroadcasting(advertiseParams.getLocalName(),
                advertiseParams.getServiceId(), nearbyConnectionCallback, advertiseParams.getOption());
        if (statusCode != 0) {
            NearbyLog.logError("NearbyConnectionState", "Restore Broadcasting failure. " + statusCode);
        }
        return null;
    }

    @Override
    public void onEndpointFound(String endpointId) {
        synchronized (lock) {
            foundEndpoints.add(endpointId);
        }
    }

    /**
     * Wraps the recorded broadcast callback and runs the restart asynchronously through
     * NearbyTasks using ApiCallable kind 2. The task type is 6 on Build.VERSION_CODES.S and later,
     * and 1 below it.
     */
    private void startRestoreBroadcast(AdvertiseParams advertiseParams) {
        NearbyLog.logDebug("NearbyConnectionState", "restore startBroadcasting");
        NearbyConnectionCallback nearbyConnectionCallback =
                new NearbyConnectionCallback(callbackHandler, advertiseParams.getCallback(), null);
        int taskType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 6 : 1;
        NearbyTasks.callAsync(context, taskType,
                new ApiCallable(this, advertiseParams, nearbyConnectionCallback, 2));
    }

    /**
     * Scan counterpart of restoreBroadcastWithRequest: it starts scanning with the recorded
     * service id and option, logs a non-zero status and returns null.
     */
    private Object restoreScanWithCallback(ScanEndpointParams scanEndpointParams,
                                           ScanEndpointCallbackWrapper scanEndpointCallbackWrapper) throws RemoteException {
        int statusCode = nearbyService.startScan(scanEndpointParams.getServiceId(),
                scanEndpointCallbackWrapper, scanEndpointParams.getOption());
        if (statusCode != 0) {
            NearbyLog.logError("NearbyConnectionState", "Restore Scanning failure. " + statusCode);
        }
        return null;
    }

    /**
     * Same asynchronous path as startRestoreBroadcast, but with a ScanEndpointCallbackWrapper and
     * ApiCallable kind 3.
     */
    private void startRestoreScan(ScanEndpointParams scanEndpointParams) {
        ScanEndpointCallbackWrapper scanEndpointCallbackWrapper =
                new ScanEndpointCallbackWrapper(callbackHandler, scanEndpointParams.getCallback());
        NearbyLog.logDebug("NearbyConnectionState", "restart startScan");
        int taskType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 6 : 1;
        NearbyTasks.callAsync(context, taskType,
                new ApiCallable(this, scanEndpointParams, scanEndpointCallbackWrapper, 3));
    }

    /**
     * Each endpoint still waiting for its connect result is sent STATUS_INTERNAL_ERROR through
     * onChannelPolicyUpdated with CHANNEL_AUTO, using a new NearbyConnectionCallback around its
     * ConnectCallback.
     */
    private void reportConnectResults() {
        for (Map.Entry connectEntry : (Set<Map.Entry>) connectCallbacks.entrySet()) {
            String endpointId = (String) connectEntry.getKey();
            ConnectCallback connectCallback = (ConnectCallback) connectEntry.getValue();
            NearbyConnectionCallback nearbyConnectionCallback = new NearbyConnectionCallback(callbackHandler, connectCallback, null);
            try {
                NearbyLog.logDebug("NearbyConnectionState", "Service disconnected. ConnectCallback onResult " + endpointId);
                nearbyConnectionCallback.onChannelPolicyUpdated(endpointId, StatusCode.STATUS_INTERNAL_ERROR, ChannelPolicy.CHANNEL_AUTO);
            } catch (RuntimeException e) {
                NearbyLog.logError("NearbyConnectionState", "Failed to report onResult event");
            }
        }
    }

    /**
     * Received data is recorded like sent data, so an incoming transfer cut off by clearAll can
     * also be reported to the endpoint's listener.
     */
    @Override
    public void onDataReceived(String endpointId, Data data) {
        synchronized (lock) {
            transferTable.addRecord(endpointId, data);
        }
    }

    /**
     * Removes one occurrence of the id; an unknown id leaves the list unchanged.
     */
    @Override
    public void onEndpointLost(String endpointId) {
        synchronized (lock) {
            foundEndpoints.remove(endpointId);
        }
    }

    /**
     * The request entry is removed in every case. Only status 0 with a known callback moves the
     * ConnectCallback into connectCallbacks to wait for onConnectResult, so any non-zero status
     * simply drops the request.
     */
    @Override
    public void onConnectionResult(String endpointId, int statusCode) {
        synchronized (lock) {
            NearbyConnectionCallback nearbyConnectionCallback = (NearbyConnectionCallback) connectRequests.remove(endpointId);
            if (statusCode == 0 && nearbyConnectionCallback != null) {
                connectCallbacks.put(endpointId, nearbyConnectionCallback.getCallback());
            }
        }
    }

    /**
     * Final step of a connection: the pending callback is removed either way. Success moves it to
     * connectedCallbacks, while failure drops the endpoint's transfer listener. A null result
     * returns before locking and leaves every map unchanged.
     */
    @Override
    public void onConnectResult(String endpointId, ConnectResult connectResult) {
        if (connectResult == null) {
            NearbyLog.logError("NearbyConnectionState", "connectResult null.");
            return;
        }
        synchronized (lock) {
            ConnectCallback connectCallback = (ConnectCallback) connectCallbacks.remove(endpointId);
            if (!connectResult.getStatus().isSuccess()) {
                transferListeners.remove(endpointId);
            } else if (connectCallback != null) {
                connectedCallbacks.put(endpointId, connectCallback);
            } else {
                NearbyLog.logError("NearbyConnectionState", "Cannot find ConnectCallback for onResult event");
            }
        }
    }

    /**
     * Keeps transferTable in step with transfer status: 1, 2 and 4 end the transfer and remove its
     * record, 3 stores the latest transferred and total bytes, and any other status changes
     * nothing. A null update is ignored.
     */
    @Override
    public void onTransferUpdated(String endpointId, TransferStateUpdate transferStateUpdate) {
        if (transferStateUpdate == null) {
            return;
        }
        synchronized (lock) {
            int status = transferStateUpdate.getStatus();
            if (status == 1 || status == 2) {
                transferTable.removeRecord(endpointId, transferStateUpdate.getDataId());
            } else if (status == 3) {
                transferTable.updateProgress(endpointId, transferStateUpdate.getDataId(),
                        transferStateUpdate.getBytesTransferred(), transferStateUpdate.getTotalBytes());
            } else if (status == 4) {
                transferTable.removeRecord(endpointId, transferStateUpdate.getDataId());
            }
        }
    }

    /**
     * Only records the broadcast parameters, replacing any earlier ones; no service call is made
     * here.
     */
    public void startBroadcasting(String endpointName, String serviceId, ConnectCallback connectCallback,
                                  BroadcastOption broadcastOption) {
        synchronized (lock) {
            pendingRequests.setBroadcastRequest(endpointName, serviceId, connectCallback, broadcastOption);
        }
    }

    /**
     * Records the scan parameters for later restore and lost-endpoint reporting, replacing any
     * earlier scan.
     */
    public void startScanning(String serviceId, ScanEndpointCallback scanEndpointCallback, ScanOption scanOption) {
        synchronized (lock) {
            pendingRequests.setScanRequest(serviceId, scanEndpointCallback, scanOption);
        }
    }
}
