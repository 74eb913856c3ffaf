// Stand-in for the vendor base library's update adapter: checks the vendor core app on the host and,
// for a resolution, reports the state the host is in once the user is back.
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import vendor.core.CoreApp;

public class AvailableAdapter {
    private final int minVersion;

    public AvailableAdapter(int minVersion) {
        this.minVersion = minVersion;
    }

    public int checkHuaweiMobileServicesForUpdate(Context context) {
        return CoreApp.availability(context, minVersion);
    }

    public boolean isUserResolvableError(int code) {
        return code == 1 || code == 2 || code == 3;
    }

    public void startResolution(Activity activity, AvailableCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onComplete(checkHuaweiMobileServicesForUpdate(activity)));
    }

    public interface AvailableCallBack {
        void onComplete(int result);
    }
}
