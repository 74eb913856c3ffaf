/*
 * Receives data and transfer-progress callbacks through the IDataCallback binder stub. Instead of
 * calling the app's DataCallback directly, it forwards each event to the NearbyManager as a
 * Message. Every message has what set to 2; arg1 gives the event kind, and obj is a DataEvent
 * carrying the callback, the endpoint id, and either the data or the update.
 */
package com.huawei.hms.nearby;

import android.os.Message;

import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

public class DataCallbackWrapper extends IDataCallback.Stub {
    private DataCallback callback;
    private NearbyManager handler;

    /**
     * In this class exactly one of data and update is set on each event: data for a received
     * payload, update for a state change.
     */
    public static class DataEvent {
        private DataCallback callback;
        private Data data;
        private String endpointId;
        private TransferStateUpdate update;

        public DataEvent(DataCallback callback, String endpointId, Data data, TransferStateUpdate update) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.data = data;
            this.update = update;
        }

        public Data getData() {
            return this.data;
        }

        public DataCallback getCallback() {
            return this.callback;
        }

        public TransferStateUpdate getUpdate() {
            return this.update;
        }

        public String getEndpointId() {
            return this.endpointId;
        }
    }

    /**
     * A null DataCallback is only logged. It is still stored, and every later event is then
     * dropped.
     */
    public DataCallbackWrapper(NearbyManager handler, DataCallback dataCallback) {
        if (dataCallback == null) {
            NearbyLog.logWarn("DataCallbackWrapper", "DataCallback is null");
        }
        this.callback = dataCallback;
        this.handler = handler;
    }

    /**
     * what 2 marks a data event. The scan wrapper in this package uses 3 and the connection
     * callback uses 1.
     */
    private Message createMessage(int event) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = event;
        return message;
    }

    @Override
    public void onDataReceived(String endpointId, Data data) {
        // An event with a null callback, endpoint id or data is dropped without logging. arg1 1
        // marks a received payload.
        if (this.callback != null && endpointId != null && data != null) {
            Message message = createMessage(1);
            message.obj = new DataEvent(this.callback, endpointId, data, null);
            this.handler.sendMessage(message);
        }
    }

    @Override
    public void onTransferStateUpdated(String endpointId, TransferStateUpdate transferStateUpdate) {
        // Uses the same null filtering as onDataReceived; arg1 2 marks a transfer state update.
        if (this.callback != null && endpointId != null && transferStateUpdate != null) {
            Message message = createMessage(2);
            message.obj = new DataEvent(this.callback, endpointId, null, transferStateUpdate);
            this.handler.sendMessage(message);
        }
    }
}
