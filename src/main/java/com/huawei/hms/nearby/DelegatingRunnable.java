package com.huawei.hms.nearby;

/**
 * Each instance carries one kind and a payload. The payload's runtime type must match what that
 * kind's branch casts to.
 */
public final class DelegatingRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DelegatingRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    // The kind selects which target the payload is handed to.
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                HeartBeatManager.runHeartBeat((HeartBeatManager) payload);
                return;
            // Any kind other than 0 is handled as a timeout. The payload must then be a
            // PutMessageApiCall, or the cast throws.
            default:
                PutMessageApiCall.handleTimeout((PutMessageApiCall) payload);
                return;
        }
    }
}
