package com.huawei.hms.nearby;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class IntentUtils {
    /**
     * Returns false instead of throwing when no activity matches or startActivity fails for
     * another reason, such as a non-activity context without FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        String str;
        String str2 = "IntentUtils";
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            str = "safeStartActivity: ActivityNotFoundException";
            NearbyLog.logError(str2, str);
            return false;
        } catch (Exception e2) {
            str = "safeStartActivityForResult: Exception";
            NearbyLog.logError(str2, str);
            return false;
        }
    }
}
