/*
 * Runs a permission request that arrives as a PendingIntent and hands the outcome to a callback
 * stored under a caller-chosen id. The caller first puts a callback in the static map with
 * registerListener, then starts this activity with the id and the PendingIntent as extras.
 * onCreate launches the sender for a result with request code 0. onActivityResult turns the
 * granted and denied arrays into lists, calls the callback once and removes it before finishing.
 * The window gets a translucent status bar and ignores touches, and finish suppresses the exit
 * animation.
 */
package com.huawei.hms.nearby.common.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.PermissionResultCallback;
import com.huawei.hms.nearby.framework.internal.SafeIntent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionActivityProxy extends Activity {
    private static final String TAG = "PermissionActivityProxy";
    /**
     * Shared by every instance and thread. An entry lives from registerListener until one result
     * is dispatched, and registering the same id again replaces the earlier callback.
     */
    private static final Map<String, PermissionResultCallback> listeners = new ConcurrentHashMap<>();
    /**
     * Read from the launching intent in onCreate and used again in onActivityResult to find the
     * callback.
     */
    private String launcherId;

    public static void registerListener(String launcherId, PermissionResultCallback permissionResultCallback) {
        listeners.put(launcherId, permissionResultCallback);
    }

    /**
     * Result code 0 means both lists came back, and -1 means the request failed or returned no
     * lists. An id with no callback is only logged.
     */
    private static void dispatchResult(String launcherId, List grantedPermissions, List deniedPermissions, int resultCode) {
        PermissionResultCallback permissionResultCallback = listeners.get(launcherId);
        if (permissionResultCallback != null) {
            permissionResultCallback.onResult(grantedPermissions, deniedPermissions, resultCode);
        } else {
            NearbyLog.logDebug(TAG, "can't get listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NearbyLog.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            SafeIntent safeIntent = new SafeIntent(getIntent());
            this.launcherId = safeIntent.getStringExtra("activity_proxy_id");
            PendingIntent pendingIntent = safeIntent.getParcelableExtra("pending_intent");
            // Both extras are required. If either is missing the error is logged and nothing is
            // started, so no result is dispatched from this branch.
            if (TextUtils.isEmpty(this.launcherId) || pendingIntent == null) {
                NearbyLog.logError(TAG, "pendingIntent == null or mLauncherId == null");
            } else {
                // Request code 0 is the only code onActivityResult accepts.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
            }
        } catch (Exception e) {
            NearbyLog.logError(TAG, "startIntentSenderForResult exception:" + e.getMessage());
            // The caller hears a failed request (-1), as when no lists come back, and the proxy ends.
            dispatchResult(this.launcherId, Collections.emptyList(), Collections.emptyList(), -1);
            listeners.remove(this.launcherId);
            finish();
        }
    }

    @Override
    public void finish() {
        try {
            super.finish();
            // Zero for both animation resources makes the proxy close with no transition.
            overridePendingTransition(0, 0);
            NearbyLog.logDebug(TAG, "finish");
        } catch (Exception e) {
            NearbyLog.logError(TAG, "finish Exception");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NearbyLog.logDebug(TAG, "onActivityResult");
        String[] granted;
        String[] denied;
        // Results for any other request code are ignored and leave the callback registered.
        if (requestCode != 0) {
            return;
        }
        SafeIntent safeIntent = new SafeIntent(data);
        granted = safeIntent.getStringArrayExtra("granted_permissions");
        denied = safeIntent.getStringArrayExtra("denied_permissions");
        // If either array is missing, the callback gets two empty lists and -1, the same as a
        // launch failure.
        if (granted == null || denied == null) {
            dispatchResult(this.launcherId, Collections.emptyList(), Collections.emptyList(), -1);
        } else {
            dispatchResult(this.launcherId, Arrays.asList(granted), Arrays.asList(denied), 0);
        }
        // Removing the callback right after dispatch limits each registered callback to one call.
        listeners.remove(this.launcherId);
        finish();
    }
}
