package com.huawei.hms.nearby.message;

/**
 * Ends the subscription with the given session id.
 */
public class UnGetMessageRequest extends BaseSessionRequest {
    public UnGetMessageRequest(String sessionId) {
        super(sessionId);
    }
}
