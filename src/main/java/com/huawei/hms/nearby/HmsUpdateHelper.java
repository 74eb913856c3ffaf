/*
 * Checks whether HMS Core needs an update the user can resolve and, if so, starts one resolution
 * flow from the current activity through AvailableAdapter. A single lazily created instance holds
 * an AtomicBoolean that stays set from the start of a resolution until its result callback reaches
 * completeResolution. Calls made during that time still report true but launch no second flow.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.adapter.AvailableAdapter;
import com.huawei.hms.support.common.ActivityMgr;

import java.util.concurrent.atomic.AtomicBoolean;

public class HmsUpdateHelper {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HmsUpdateHelper instance;

    // Set while an update resolution is in progress
    private final AtomicBoolean resolving = new AtomicBoolean(false);

    private HmsUpdateHelper() {
    }

    public static void notifyResolutionComplete(HmsUpdateHelper hmsUpdateHelper, AvailableAdapter.AvailableCallBack availableCallBack, int resultCode) {
        hmsUpdateHelper.completeResolution(availableCallBack, resultCode);
    }

    /**
     * Returns true when an update is needed and an activity is showing, even if a resolution is
     * already running and none is started now; on false, this call never invokes the callback.
     */
    public synchronized boolean downloadHmsIfNeeded(Context context, AvailableAdapter.AvailableCallBack availableCallBack) {
        NearbyLog.logInfo("VerUpgradeHelper", "downloadHmsIfNeeded:" + isHmsUpdateNeeded(context));
        if (!isHmsUpdateNeeded(context)) {
            return false;
        }
        Activity currentActivity = ActivityMgr.INST.getCurrentActivity();
        if (currentActivity == null) {
            return false;
        }
        // Only the caller that flips false to true starts a flow; completeResolution clears the
        // flag before the callback runs, so the callback may start the next one.
        if (this.resolving.compareAndSet(false, true)) {
            new AvailableAdapter(40002300).startResolution(currentActivity, result -> notifyResolutionComplete(this, availableCallBack, result));
        }
        return true;
    }

    public static HmsUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (HmsUpdateHelper.class) {
                if (instance == null) {
                    instance = new HmsUpdateHelper();
                }
            }
        }
        return instance;
    }

    public boolean isHmsUpdateNeeded(Context context) {
        AvailableAdapter availableAdapter = new AvailableAdapter(40002300);
        int checkHuaweiMobileServicesForUpdate = availableAdapter.checkHuaweiMobileServicesForUpdate(context);
        // A zero status means no update is needed; a nonzero status counts only if the adapter
        // reports it as user-resolvable.
        return checkHuaweiMobileServicesForUpdate != 0 && availableAdapter.isUserResolvableError(checkHuaweiMobileServicesForUpdate);
    }

    private void completeResolution(AvailableAdapter.AvailableCallBack availableCallBack, int resultCode) {
        this.resolving.set(false);
        availableCallBack.onComplete(resultCode);
    }
}
