package com.huawei.hms.nearby.message;

/**
 * Ends the PendingIntent subscription with the given session id.
 */
public class UnGetMsgPendingIntentRequest extends BaseSessionRequest {
    public UnGetMsgPendingIntentRequest(String sessionId) {
        super(sessionId);
    }
}
