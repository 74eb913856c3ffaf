/*
 * Keeps the policy and picker given at construction; the time to live is not stored but read from
 * the policy on each call.
 */
package com.huawei.hms.nearby.message;

/**
 * A subscription request: its policy and the picker of the messages wanted.
 */
public class BaseGetRequest extends BaseSessionRequest {
    private Policy policy;
    private MessagePicker messagePicker;
    /**
     * Stays 0 until setPermission is called.
     */
    private int permission;

    public BaseGetRequest(Policy policy, MessagePicker messagePicker) {
        this.policy = policy;
        this.messagePicker = messagePicker;
    }

    public MessagePicker getMessagePicker() {
        return messagePicker;
    }

    public Policy getPolicy() {
        return policy;
    }

    public int getTtlSeconds() {
        // Throws NullPointerException if the request was built with a null policy.
        return policy.getTtlSeconds();
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
