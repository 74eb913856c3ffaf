/*
 * Creates an IntentManagerImpl bound to an Activity whenever one is available: the context itself
 * if it is an Activity, otherwise ActivityMgr's current activity, and only when neither exists the
 * plain context, a fallback that is logged at debug level.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.common.ActivityMgr;

public abstract class NearbyClientFactory {

    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Activity activity = ActivityMgr.INST.getCurrentActivity();
        if (activity != null) {
            return activity;
        }
        NearbyLog.logDebug("NearbyClientFactory", "use normal context init API");
        return null;
    }

    public static IntentManager createClient(Context context) {
        if (context != null) {
            Activity activity = getActivity(context);
            return activity != null
                    ? new IntentManagerImpl(activity)
                    : new IntentManagerImpl(context);
        }
        // A null context yields null.
        return null;
    }
}
