/*
 * Fluent holder of strategy, policy and channel ints whose with* setters change this instance and
 * return it; strategy and policy default to -1, and channel defaults to 0 and has no getter.
 */
package com.huawei.hms.nearby;

public class MessageOptions {

    private int strategy = -1;
    private int policy = -1;
    private int channel = 0;

    public int getStrategy() {
        return strategy;
    }

    public int getPolicy() {
        return policy;
    }

    public MessageOptions withChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public MessageOptions withStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public MessageOptions withPolicy(int policy) {
        this.policy = policy;
        return this;
    }
}
