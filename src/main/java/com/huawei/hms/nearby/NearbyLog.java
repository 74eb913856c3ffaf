/*
 * Wrappers over android.util.Log that put a fixed prefix in front of the caller's tag, so lines
 * from these helpers share one tag prefix, and that return Log's result.
 */
package com.huawei.hms.nearby;

import android.util.Log;

public abstract class NearbyLog {

    private static final String LOG_TAG_HEAD = "HmsNearbyKit_sdk_";

    public static int logDebug(String tag, String msg) {
        return Log.d(LOG_TAG_HEAD + tag, msg);
    }

    public static int logError(String tag, String msg) {
        return Log.e(LOG_TAG_HEAD + tag, msg);
    }

    public static int logInfo(String tag, String msg) {
        return Log.i(LOG_TAG_HEAD + tag, msg);
    }

    public static int logWarn(String tag, String msg) {
        return Log.w(LOG_TAG_HEAD + tag, msg);
    }

}
