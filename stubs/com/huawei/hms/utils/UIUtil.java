// Stand-in for the vendor base library's UI helper: whether the app has no activity in front.
package com.huawei.hms.utils;

import android.content.Context;

import com.huawei.hms.support.common.ActivityMgr;

public final class UIUtil {
    public static boolean isBackground(Context context) {
        return ActivityMgr.INST.getCurrentActivity() == null;
    }
}
