/*
 * Keeps the message and policy given at construction, and getTtlSeconds reads the policy on each
 * call.
 */
package com.huawei.hms.nearby.message;

/**
 * Publishes a message under a policy.
 */
public class PutMessageRequest extends BaseSessionRequest {
    private Message message;
    private Policy policy;
    private int permission;

    public PutMessageRequest(Message message, Policy policy) {
        this.message = message;
        this.policy = policy;
    }

    public Message getMessage() {
        return message;
    }

    public int getTtlSeconds() {
        // Throws NullPointerException if the request was built with a null policy.
        return policy.getTtlSeconds();
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
