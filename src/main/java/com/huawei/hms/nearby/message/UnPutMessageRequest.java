package com.huawei.hms.nearby.message;

/**
 * Withdraws a published message, with the strategy and policy it was published under.
 */
public class UnPutMessageRequest extends BaseSessionRequest {
    private Message message;
    private int strategy;
    private int policy;

    public UnPutMessageRequest(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }
}
