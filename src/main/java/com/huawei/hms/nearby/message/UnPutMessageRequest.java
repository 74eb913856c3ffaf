package com.huawei.hms.nearby.message;

/**
 * Withdraws a published message, with the strategy (a) and policy (b) it was published under.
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

    public void a(int strategy) {
        this.strategy = strategy;
    }

    public void b(int policy) {
        this.policy = policy;
    }
}
