package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.api.HuaweiApiAvailability;

/**
 * Whether the vendor core app can serve message calls: it must be installed and up to date.
 */
public abstract class HmsCoreChecker {
    public static int checkApiLevel(Context context, int level) {
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != 0) {
            return StatusCode.STATUS_API_NOT_SUPPORT;
        }
        return StatusCode.STATUS_SUCCESS;
    }
}
