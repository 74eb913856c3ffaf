/*
 * Holds a static supported flag, set to true when the class is initialised, which checkMinApi
 * tests before throwing IllegalArgumentException.
 */
package com.huawei.hms.nearby;

public abstract class ApiLevelCheck {

    public static final boolean supported;

    static {
        supported = true;
    }

    public static void checkMinApi() {
        if (!supported) {
            throw new IllegalArgumentException("Nearby Need Min API must be 21.");
        }
    }
}
