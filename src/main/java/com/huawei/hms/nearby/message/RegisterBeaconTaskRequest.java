package com.huawei.hms.nearby.message;

import com.huawei.hms.nearby.beacon.BeaconPicker;

import strings.StringFormatter;

/**
 * The class represents a request to register a beacon task.
 */
public class RegisterBeaconTaskRequest extends BaseGetRequest {
    /**
     * The beacon picker for this task.
     */
    private BeaconPicker beaconPicker;

    /**
     * Trigger mode for this task.
     */
    private int triggerMode;

    /**
     * The trigger class name for this task.
     */
    private String triggerClassName;

    /**
     * Constructor for RegisterBeaconTaskRequest.
     *
     * @param policy The policy of the request.
     * @param picker The message picker of the request.
     */
    public RegisterBeaconTaskRequest(Policy policy, MessagePicker picker) {
        // This form leaves triggerMode at 0 and triggerClassName null.
        super(policy, picker);
    }

    @Override
    public String toString() {
        // beaconPicker, the policy and the picker are not part of this text.
        return StringFormatter.appendAndBuild(new StringBuilder("RegisterBeaconTaskRequest{region='").append(region)
                .append("', uid=").append(uid).append(", pkgName='").append(pkgName).append("', appId='")
                .append(appId).append("', cpAppVersion='").append(cpAppVersion).append("', triggerMode=")
                .append(triggerMode).append(", triggerClassName='"), triggerClassName, "'}");
    }

    /**
     * Constructor for RegisterBeaconTaskRequest.
     *
     * @param policy The policy of the request.
     * @param picker The message picker of the request.
     * @param triggerMode The trigger mode.
     * @param triggerClassName The trigger class name.
     */
    public RegisterBeaconTaskRequest(Policy policy, MessagePicker picker, int triggerMode, String triggerClassName) {
        super(policy, picker);
        this.triggerMode = triggerMode;
        this.triggerClassName = triggerClassName;
    }

    /**
     * Get the beacon picker.
     *
     * @return The beacon picker.
     */
    public BeaconPicker getBeaconPicker() {
        // No constructor sets this, so it stays null until setBeaconPicker is called.
        return beaconPicker;
    }

    /**
     * Get the trigger class name.
     *
     * @return The trigger class name.
     */
    public String getTriggerClassName() {
        return triggerClassName;
    }

    /**
     * Get the trigger mode.
     *
     * @return The trigger mode.
     */
    public int getTriggerMode() {
        return triggerMode;
    }

    /**
     * Set the beacon picker.
     *
     * @param picker The beacon picker.
     */
    public void setBeaconPicker(BeaconPicker picker) {
        this.beaconPicker = picker;
    }

    /**
     * Set the trigger class name.
     *
     * @param triggerClassName The trigger class name.
     */
    public void setTriggerClassName(String triggerClassName) {
        this.triggerClassName = triggerClassName;
    }

    /**
     * Set the trigger mode.
     *
     * @param triggerMode The trigger mode.
     */
    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }
}
