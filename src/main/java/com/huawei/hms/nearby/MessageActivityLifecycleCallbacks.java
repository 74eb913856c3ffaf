/*
 * Watches a single activity through the application-wide lifecycle callbacks and tells a
 * MessageApiImpl when it stops or is destroyed. Other activities and the remaining lifecycle
 * events are ignored.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MessageActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final MessageApiImpl listener;

    public MessageActivityLifecycleCallbacks(Activity activity, MessageApiImpl listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The application sends every activity's events here, so identity comparison limits
        // handling to the watched activity.
        if (this.activity == activity) {
            NearbyLog.logDebug("MessageActivityLifecycleCallbacks", "onActivityDestroyed");
            // Destruction reports 2 and stop reports 1; after reporting, the callback unregisters
            // itself so it no longer receives the application's events.
            listener.onStop(2);
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity == activity) {
            NearbyLog.logDebug("MessageActivityLifecycleCallbacks", "onActivityStopped");
            // Stopping does not unregister, so each stop of the same activity reports 1 again.
            listener.onStop(1);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }
}
