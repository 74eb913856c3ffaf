// Stand-in for the vendor base library's package helper: names the vendor core app's package.
package com.huawei.hms.utils;

import android.content.Context;

import vendor.core.CoreApp;

public class HMSPackageManager {
    private static final HMSPackageManager INSTANCE = new HMSPackageManager();

    public static HMSPackageManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getHMSPackageName() {
        return CoreApp.PACKAGE;
    }
}
