/*
 * The constructor is private, so options come only from Builder; each build call makes a new
 * immutable option from the builder's current values.
 */
package com.huawei.hms.nearby.message;

/**
 * Publish options: the policy and the callback told when the message's time to live ends.
 */
public final class PutOption {
    /**
     * Built once when the class loads, with Policy.DEFAULT and a null callback.
     */
    public static final PutOption DEFAULT = new Builder().build();

    private final Policy policy;
    private final PutCallback callback;

    private PutOption(Policy policy, PutCallback callback) {
        this.policy = policy;
        this.callback = callback;
    }

    public Policy getPolicy() {
        return policy;
    }

    public PutCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private Policy policy = Policy.DEFAULT;
        /**
         * Stays null unless setCallback is called, so getCallback may return null.
         */
        private PutCallback callback;

        public Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }

        public Builder setCallback(PutCallback callback) {
            this.callback = callback;
            return this;
        }

        public PutOption build() {
            return new PutOption(policy, callback);
        }
    }
}
