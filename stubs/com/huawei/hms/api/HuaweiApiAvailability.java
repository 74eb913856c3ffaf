// Stand-in for the vendor base library's availability class: asks the host whether the vendor core app
// is installed, enabled and new enough (0 available, 1 missing, 2 update required, 3 disabled).
package com.huawei.hms.api;

import android.content.Context;

import vendor.core.CoreApp;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return CoreApp.availability(context, CoreApp.MIN_VERSION);
    }
}
