/*
 * Receives nearby event messages and delivers each one, on the looper it is bound to, first to one
 * engine-wide listener and then to the caller's callback carried inside the event. message.what
 * picks the family of event (1 connect, 2 data, 3 scan), and arg1 picks the event within that
 * family. Unknown values are logged and dropped. A single shared instance is created lazily, and
 * the listener is swapped in with setListener.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

public class NearbyManager extends Handler {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built handler
     * to other threads.
     */
    private static volatile NearbyManager instance;

    private EngineCallbackListener listener;

    private NearbyManager(Looper looper) {
        super(looper);
    }

    public static NearbyManager getInstance() {
        if (instance == null) {
            synchronized (NearbyManager.class) {
                if (instance == null) {
                    // Bound to the main looper, so handleMessage, the listener and every user
                    // callback run on the main thread.
                    instance = new NearbyManager(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    private void dispatchDataMessage(Message message) {
        // message.obj must be a DataEvent here; any other type fails the cast.
        DataCallbackWrapper.DataEvent event = (DataCallbackWrapper.DataEvent) message.obj;
        DataCallback callback = event.getCallback();
        String endpointId = event.getEndpointId();
        // For each matched case the listener hears the event before the caller's DataCallback
        // does.
        switch (message.arg1) {
            // received
            case 1:
                listener.onDataReceived(endpointId, event.getData());
                callback.onReceived(endpointId, event.getData());
                break;
            // transfer update
            case 2:
                listener.onTransferUpdated(endpointId, event.getUpdate());
                callback.onTransferUpdate(endpointId, event.getUpdate());
                break;
            default:
                NearbyLog.logError(
                    "DiscoveryEngineCallbackHandler", "Unknown DataCallback type " + message.arg1);
                break;
        }
    }

    private void dispatchScanMessage(Message message) {
        Object obj = message.obj;
        // Unlike the connect and data paths, an object of another type is dropped here without a
        // log line.
        if (obj instanceof ScanEndpointCallbackWrapper.ScanEvent) {
            ScanEndpointCallbackWrapper.ScanEvent event = (ScanEndpointCallbackWrapper.ScanEvent) obj;
            ScanEndpointCallback callback = event.getCallback();
            String endpointId = event.getEndpointId();
            switch (message.arg1) {
                // found
                case 1:
                    listener.onEndpointFound(endpointId);
                    callback.onFound(endpointId, event.getInfo());
                    break;
                // lost
                case 2:
                    listener.onEndpointLost(endpointId);
                    callback.onLost(endpointId);
                    break;
                default:
                    NearbyLog.logError(
                        "DiscoveryEngineCallbackHandler",
                        "Unknown ScanEndpointCallback type " + message.arg1);
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // An unknown what value is only logged; the message is otherwise ignored.
        switch (message.what) {
            // scan callback
            case 3:
                dispatchScanMessage(message);
                return;
            // connect callback
            case 1:
                dispatchConnectMessage(message);
                return;
            // data callback
            case 2:
                dispatchDataMessage(message);
                return;
            default:
                NearbyLog.logError(
                    "DiscoveryEngineCallbackHandler", "Unknown message type " + message.what);
        }
    }

    private void dispatchConnectMessage(Message message) {
        // Cast without a check, so a connect message must carry a ConnectEvent.
        NearbyConnectionCallback.ConnectEvent event = (NearbyConnectionCallback.ConnectEvent) message.obj;
        ConnectCallback callback = event.getCallback();
        String endpointId = event.getEndpointId();
        switch (message.arg1) {
            // established
            case 1:
                listener.onEstablished(endpointId);
                callback.onEstablish(endpointId, event.getInfo());
                break;
            // result
            case 2:
                listener.onConnectResult(endpointId, event.getResult());
                callback.onResult(endpointId, event.getResult());
                break;
            // disconnected
            case 3:
                listener.onDisconnected(endpointId);
                callback.onDisconnected(endpointId);
                break;
            // request result, only the listener is told
            case 4:
                // arg2 carries the status code. The caller's ConnectCallback gets no request result
                // event.
                listener.onConnectionResult(endpointId, message.arg2);
                break;
            default:
                NearbyLog.logError(
                    "DiscoveryEngineCallbackHandler", "Unknown ConnectCallback type " + message.arg1);
                break;
        }
    }

    /**
     * Replaces the single listener. None is set by default, and every dispatch path calls it
     * without a null check.
     */
    public void setListener(EngineCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * One method per dispatched event. The listener gets only the endpoint id for found, lost,
     * established and disconnected events, while the caller's callbacks also receive the event's
     * info.
     */
    public interface EngineCallbackListener {
        void onEndpointLost(String endpointId);

        void onConnectionResult(String endpointId, int statusCode);

        void onConnectResult(String endpointId, ConnectResult result);

        void onDataReceived(String endpointId, Data data);

        void onTransferUpdated(String endpointId, TransferStateUpdate update);

        void onEndpointFound(String endpointId);

        void onDisconnected(String endpointId);

        void onEstablished(String endpointId);
    }
}
