/*
 * Attaches a session identifier to a request: the no-argument constructor generates a random UUID
 * string, while the other constructor and the setter store exactly what they are given, null
 * included.
 */
package com.huawei.hms.nearby.message;

import java.util.UUID;

public class BaseSessionRequest extends BaseRequest {
    private String mSessionId;

    public BaseSessionRequest() {
        this(generateSessionId());
    }

    public BaseSessionRequest(String sessionId) {
        this.mSessionId = sessionId;
    }

    private static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }
}
