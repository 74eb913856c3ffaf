/*
 * Holds cloud app message responses in a concurrent map keyed by each response's message sequence,
 * next to one message bitmap string.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.CloudAppMsgResponseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps responses keyed by message sequence, alongside the last message bitmap.
 */
public class CloudMsgResponseStore {
    private int state = 0;

    private String msgBitmap = null;

    private Map responses = new ConcurrentHashMap<Integer, CloudAppMsgResponseInfo>();

    /**
     * A later response with the same sequence replaces the earlier one.
     */
    public synchronized void putResponse(CloudAppMsgResponseInfo response) {
        responses.put(response.getMsgSeq(), response);
    }

    /**
     * Returns the map field itself, so callers see and change the stored entries directly.
     */
    public Map getResponses() {
        return responses;
    }

    public String getMsgBitmap() {
        return msgBitmap;
    }

    public synchronized void removeResponse(Integer key) {
        responses.remove(key);
    }

    public void setMsgBitmap(String msgBitmap) {
        this.msgBitmap = msgBitmap;
    }
}
