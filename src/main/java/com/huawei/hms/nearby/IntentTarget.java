/*
 * Maps three intent delivery kinds to the fixed integer codes 1 to 3, which are read through
 * getValue.
 */
package com.huawei.hms.nearby;

public enum IntentTarget {
    SERVICE(1),
    BROADCAST(2),
    ACTIVITY(3);
    
    private int value;

    private IntentTarget(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
