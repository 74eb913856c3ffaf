/*
 * Starts an activity and reports success as a boolean, logging and returning false instead of
 * throwing when no activity handles the intent or startActivity fails in any other way.
 */
package com.huawei.hms.nearby;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class IntentUtils {
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            NearbyLog.logError("IntentUtils", "safeStartActivity: ActivityNotFoundException");
            return false;
        } catch (Exception e) {
            NearbyLog.logError("IntentUtils", "safeStartActivityForResult: Exception");
            return false;
        }
    }
}
