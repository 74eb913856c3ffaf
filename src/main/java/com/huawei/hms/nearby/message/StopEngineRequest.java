package com.huawei.hms.nearby.message;

/**
 * Tells the vendor core app the message engine's activity stopped (1) or was destroyed (2).
 */
public class StopEngineRequest extends BaseRequest {
    private int reason;

    public StopEngineRequest(int reason) {
        this.reason = reason;
    }
}
