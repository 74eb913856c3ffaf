/*
 * Receives endpoint-found and endpoint-lost callbacks through the IScanEndpointCallback binder
 * stub. Each one is posted to the NearbyManager as a Message with what set to 3. arg1 gives the
 * event, and obj is a ScanEvent holding the app's callback, the endpoint id and, for found events,
 * the endpoint info.
 */
package com.huawei.hms.nearby;

import android.os.Message;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

public class ScanEndpointCallbackWrapper extends IScanEndpointCallback.Stub {
    private ScanEndpointCallback callback;
    private NearbyManager handler;

    public static class ScanEvent {
        private ScanEndpointCallback callback;
        private String endpointId;
        private ScanEndpointInfo info;

        public ScanEvent(ScanEndpointCallback callback, String endpointId, ScanEndpointInfo info) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.info = info;
        }

        public ScanEndpointCallback getCallback() {
            return this.callback;
        }

        public ScanEndpointInfo getInfo() {
            return this.info;
        }

        public String getEndpointId() {
            return this.endpointId;
        }
    }

    /**
     * A null callback is only logged; after that, every event is dropped.
     */
    public ScanEndpointCallbackWrapper(NearbyManager handler, ScanEndpointCallback callback) {
        if (callback == null) {
            NearbyLog.logWarn("ScanEndpointCallbackWrapper", "ScanEndpointCallback is null");
        }
        this.callback = callback;
        this.handler = handler;
    }

    private Message createMessage(int event) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = event;
        return message;
    }

    @Override
    public void onEndpointFound(String endpointId, ScanEndpointInfo info) {
        // Only the callback is checked, so a null endpoint id or null info is still forwarded.
        // arg1 1 means the endpoint was found.
        if (this.callback != null) {
            Message message = createMessage(1);
            message.obj = new ScanEvent(this.callback, endpointId, info);
            this.handler.sendMessage(message);
        }
    }

    @Override
    public void onEndpointLost(String endpointId) {
        // arg1 2 means the endpoint was lost. info is null because this callback carries only the
        // endpoint id.
        if (this.callback != null) {
            Message message = createMessage(2);
            message.obj = new ScanEvent(this.callback, endpointId, null);
            this.handler.sendMessage(message);
        }
    }
}
