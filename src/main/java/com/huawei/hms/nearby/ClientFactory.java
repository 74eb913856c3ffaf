/*
 * Builds a NearbyBeaconClient, using the Activity constructor when the context is an Activity, and
 * returns null for a null context.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

public abstract class ClientFactory {
    public static NearbyBeaconClient createClient(Context context) {
        if (context == null) {
            return null;
        }
        return context instanceof Activity ? new NearbyBeaconClient((Activity) context) : new NearbyBeaconClient(context);
    }
}
