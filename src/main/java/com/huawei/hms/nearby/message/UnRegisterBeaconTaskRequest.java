package com.huawei.hms.nearby.message;

/**
 * Ends the beacon scan task registered with this trigger.
 */
public class UnRegisterBeaconTaskRequest extends BaseRequest {
    private int triggerMode;
    private String triggerClassName;

    public UnRegisterBeaconTaskRequest(int triggerMode, String triggerClassName) {
        this.triggerMode = triggerMode;
        this.triggerClassName = triggerClassName;
    }
}
