// Stand-in for the vendor base library's services util: keeps the application so the current activity is known.
package com.huawei.hms.api;

import android.app.Application;

import com.huawei.hms.support.common.ActivityMgr;

public final class HuaweiMobileServicesUtil {
    public static void setApplication(Application application) {
        ActivityMgr.INST.init(application);
    }
}
