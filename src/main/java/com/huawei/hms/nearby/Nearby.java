/*
 * Static entry point for the nearby engines. Each factory checks the minimum API level and a
 * non-null argument before building a proxy; discovery and transfer always get an application
 * context, while beacon and message engines keep the Activity or Context given. Message factories
 * without an option use a default-built MessageOption. setAgcRegion reads a cloud
 * processing-location policy and, only when it is "1", re-initializes the connect instance with
 * the mapped region.
 */
package com.huawei.hms.nearby;

import O2.a1_2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.nearby.beacon.BeaconEngine;
import com.huawei.hms.nearby.common.RegionCode;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.message.MessageEngine;
import com.huawei.hms.nearby.message.MessageOption;
import com.huawei.hms.nearby.transfer.TransferEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Nearby {
    /**
     * Holds the same "1" that setAgcRegion compares the policy with.
     */
    public static final String POLICY_ALLOW_SETTING = "1";

    /**
     * Regions not listed map to I3.b_2.b, which setAgcRegion treats as no region override.
     */
    private static I3.b_2 mapRegion(RegionCode code) {
        switch (code) {
            case CN:
                return I3.b_2.c;
            case DE:
                return I3.b_2.d;
            case RU:
                return I3.b_2.e;
            case SG:
                return I3.b_2.f;
            default:
                return I3.b_2.b;
        }
    }

    public static BeaconEngine getBeaconEngine(Activity activity) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(activity, "Activity can not be null");
        return new BeaconEngineProxy(activity);
    }

    public static DiscoveryEngine getDiscoveryEngine(Activity activity) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(activity, "Activity can not be null");
        // Only the application context is kept, so the engine holds no reference to the Activity.
        return new NearbyDiscoveryEngine(activity.getApplicationContext());
    }

    public static MessageEngine getMessageEngine(Activity activity) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(activity, "Activity can not be null");
        // Unlike discovery and transfer, the message engine is given the Activity itself.
        return new NearbyMessageEngine(activity, new MessageOption.Builder().build());
    }

    public static TransferEngine getTransferEngine(Activity activity) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(activity, "Activity can not be null");
        return new NearbyTransferEngine(activity.getApplicationContext());
    }

    public static int setAgcRegion(Context context, RegionCode code) {
        // Reads the policy stored under the key processing_location_policy/nearby.
        String policy = ((M3.c_2) I3.c_2.a()).a.b("processing_location_policy/nearby");
        Log.i("Nearby", "agc current policy:" + policy);
        // An empty or missing policy returns STATUS_NOT_SET_CLOUD_POLICY, "1" applies the region,
        // and any other value returns STATUS_SELECT_CLOUD_POLICY_IS_AUTO.
        if (TextUtils.isEmpty(policy)) {
            return StatusCode.STATUS_NOT_SET_CLOUD_POLICY;
        }
        if ("1".equals(policy)) {
            // Re-initialize the AGConnect instance with the route policy of the requested region.
            HashMap map = new HashMap<>();
            ArrayList list = new ArrayList<>();
            I3.b_2 region = mapRegion(code);
            Log.i("AGConnectInstance", "AGConnectInstance#initialize with options");
            ArrayList sharedList = M3.c_2.b;
            // Holding the M3.c_2 class lock keeps the config update and re-initialization from
            // interleaving with another caller doing the same.
            synchronized (M3.c_2.class) {
                J3.a_2 config = J3.a_2.d(context);
                for (Iterator iterator = new HashMap<>(map).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    ((K3.d_2) config).h.put(a1_2.a(key), value);
                }
                // The config's region is overwritten only for a listed region; the default leaves
                // it as it was.
                if (region != I3.b_2.b) {
                    ((K3.d_2) config).g = region;
                }
                // Rebuilds the instance with the mapped region even when it is the default.
                M3.c_2.d(context, new K3.b_2(context, region, null, map, list));
            }
            Log.i("Nearby", "setAgcRegion success. regionCode:" + code);
            return StatusCode.STATUS_SUCCESS;
        }
        Log.i("Nearby", "setAgcRegion fail, you don't have select policy ");
        return StatusCode.STATUS_SELECT_CLOUD_POLICY_IS_AUTO;
    }

    public static BeaconEngine getBeaconEngine(Context context) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(context, "Context can not be null");
        return new BeaconEngineProxy(context);
    }

    public static DiscoveryEngine getDiscoveryEngine(Context context) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(context, "Context can not be null");
        return new NearbyDiscoveryEngine(context);
    }

    public static MessageEngine getMessageEngine(Activity activity, MessageOption option) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(activity, "Activity can not be null");
        Preconditions.checkNotNull(option, "MessageOption must not be null");
        return new NearbyMessageEngine(activity, option);
    }

    public static TransferEngine getTransferEngine(Context context) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(context, "Context can not be null");
        return new NearbyTransferEngine(context);
    }

    public static MessageEngine getMessageEngine(Context context) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(context, "Context can not be null");
        return new NearbyMessageEngine(context, new MessageOption.Builder().build());
    }

    public static MessageEngine getMessageEngine(Context context, MessageOption option) {
        ApiLevelCheck.checkMinApi();
        Preconditions.checkNotNull(context, "Context can not be null");
        Preconditions.checkNotNull(option, "MessageOption must not be null");
        return new NearbyMessageEngine(context, option);
    }

    public static String getVersion() {
        // Returns a fixed string, not one read at run time.
        return "6.16.0.300";
    }
}
