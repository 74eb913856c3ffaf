package com.huawei.hms.nearby;

import android.os.Message;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Binder callback that does not call the app callback itself. It queues Messages with what 1, arg1
 * as the event kind and obj as a ConnectEvent on the handler.
 */
public class NearbyConnectionCallback extends IConnectCallback.Stub {
    private ConnectCallback callback;
    private final Object lock;
    private NearbyManager handler;
    /**
     * Status of the most recent onConnectionResult, or 0 before the first one.
     */
    private int lastStatusCode;
    /**
     * Set with the first onConnectionResult, so a waiter can tell its own result from a wakeup.
     */
    private volatile boolean resultArrived;

    public static class ConnectEvent {
        private ConnectCallback callback;
        private String endpointId;
        private ConnectResult result;
        private ConnectInfo info;

        public ConnectEvent(ConnectCallback callback, String endpointId, ConnectInfo info, ConnectResult result) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.info = info;
            this.result = result;
        }

        public ConnectCallback getCallback() {
            return this.callback;
        }

        public ConnectInfo getInfo() {
            return this.info;
        }

        public ConnectResult getResult() {
            return this.result;
        }

        public String getEndpointId() {
            return this.endpointId;
        }
    }

    public NearbyConnectionCallback(NearbyManager handler, ConnectCallback callback, Object lock) {
        // A null callback is only logged. Every event except onConnectionResult is then dropped.
        if (callback == null) {
            NearbyLog.logWarn("NearbyConnection", "ConnectCallback is null");
        }
        this.callback = callback;
        this.handler = handler;
        this.lock = lock;
    }

    /**
     * arg1 values: 1 initiated, 2 channel policy updated, 3 disconnected, 4 connection result.
     */
    private Message createMessage(int event) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = event;
        return message;
    }

    @Override
    public void onDisconnected(String endpointId) {
        if (this.callback != null) {
            Message message = createMessage(3);
            message.obj = new ConnectEvent(this.callback, endpointId, null, null);
            this.handler.sendMessage(message);
        }
    }

    public ConnectCallback getCallback() {
        return this.callback;
    }

    public int getLastStatusCode() {
        return this.lastStatusCode;
    }

    /**
     * Waits on the lock, which the caller holds, until this callback's own result has come or
     * timeoutMillis pass; a wakeup for another callback on the same lock waits on.
     */
    public void waitForResult(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; !this.resultArrived && left > 0; left = end - System.currentTimeMillis()) {
            this.lock.wait(left);
        }
    }

    @Override
    public void onConnectionInitiated(String endpointId, ConnectInfo info) {
        if (this.callback != null) {
            Message message = createMessage(1);
            message.obj = new ConnectEvent(this.callback, endpointId, info, null);
            this.handler.sendMessage(message);
        }
    }

    @Override
    public void onConnectionResult(String endpointId, int statusCode) {
        // Recorded before anything else. Unlike the other events, this one is queued even when the
        // callback is null.
        this.lastStatusCode = statusCode;
        this.resultArrived = true;
        NearbyLog.logDebug("NearbyConnection", "onRequestResult call back, statusCode: " + statusCode);
        Message message = createMessage(4);
        message.obj = new ConnectEvent(this.callback, endpointId, null, null);
        // arg2 carries the raw status code; the ConnectEvent holds no info or result.
        message.arg2 = statusCode;
        this.handler.sendMessage(message);
        // The status code and the flag are written before this synchronized block, so a waiter
        // that wakes on the same lock sees the new values.
        if (this.lock != null) {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    @Override
    public void onChannelPolicyUpdated(String endpointId, int statusCode, ChannelPolicy policy) {
        if (this.callback != null) {
            Message message = createMessage(2);
            // statusCode is wrapped as a Status and paired with the policy in one ConnectResult.
            ConnectResult connectResult = new ConnectResult(new Status(statusCode), policy);
            message.obj = new ConnectEvent(this.callback, endpointId, null, connectResult);
            this.handler.sendMessage(message);
        }
    }
}
