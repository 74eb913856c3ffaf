/*
 * Keeps the application context behind a weak reference and, on init, checks whether HMS Core is
 * available. getContext returns null before init or after the context has been collected. init
 * stores the context before any other step, so getContext works even when the API level check
 * returns early.
 */
package com.huawei.hms.nearby;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.api.HuaweiMobileServicesUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Context holder, installer
 *
 */
public abstract class NearbySdkApp {
    private static final String TAG = "NearbySdkApp";

    private static WeakReference appContext;

    private static AtomicBoolean hmsInstalled = new AtomicBoolean(false);

    public static Context getContext() {
        if (appContext != null) {
            return (Context) appContext.get();
        }
        return null;
    }

    public static void init(Application application) {
        Context context = application.getApplicationContext();
        setContext(context);

        NearbyLog.logInfo(TAG, "[NEARBY_VERSION]sdk version: 6.16.0.300");
        // On unsupported Android levels the HMS Core check and
        // HuaweiMobileServicesUtil.setApplication are both skipped.
        if (!ApiLevelCheck.supported) {
            NearbyLog.logDebug(TAG, "android api level is lower 21.");
            return;
        }
        // First check the Common Hms
        AvailableAdapter availableAdapter = new AvailableAdapter(40002300);
        int status = availableAdapter.checkHuaweiMobileServicesForUpdate(context);
        NearbyLog.logInfo(TAG, "checkHuaweiMobileServicesForUpdate result = " + status);
        // Any status other than 1 counts as installed; this flag is only written here.
        hmsInstalled.set(status != 1);
        HuaweiMobileServicesUtil.setApplication(application);
        if (hmsInstalled.get()) {
            NearbyLog.logDebug(TAG, "hms core has been installed.");
        } else {
            NearbyLog.logDebug(TAG, "hms core isn't installed.");
        }

    }

    private static void setContext(Context context) {
        appContext = new WeakReference(context);
    }

}
