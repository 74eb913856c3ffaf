package com.huawei.hms.nearby.message;

/**
 * The vendor core app's answer to a publish: the policy and strategy it used.
 */
public class PutMessageResponse {
    private int policy;
    private int strategy;

    public int getPolicy() {
        return policy;
    }

    public int getStrategy() {
        return strategy;
    }
}
