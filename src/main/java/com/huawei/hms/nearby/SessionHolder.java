package com.huawei.hms.nearby;

/**
 * Mutable session id. MessageRegistry uses it to remove a session's handlers.
 */
public class SessionHolder {

    private String sessionId;

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
