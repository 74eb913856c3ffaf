/*
 * Turns the service's reply to a permission check into a PermissionResult on the caller's task.
 * When the reply needs user action, it launches PermissionActivityProxy with the returned
 * PendingIntent and completes the task later from a listener registered under a random id.
 * Failures complete the task with the exception from createException.
 */
package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.common.PermissionRequest;
import com.huawei.hms.nearby.common.internal.PermissionActivityProxy;
import com.huawei.hms.support.common.ActivityMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import tasks.TaskCompletionSource;

public class PermissionCheckApiCall extends NearbyTaskCall {
    public PermissionCheckApiCall(PermissionRequest permissionRequest) {
        super("nearby.checkNearbyPermission", permissionRequest);
    }

    @Override
    public void handleResult(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource completionSource) {
        // Bridges the generic callback to the NearbyClient overload; a client of another type
        // throws ClassCastException.
        handleResult((NearbyClient) anyClient, responseErrorCode, body, completionSource);
    }

    private static void deliverPermissionResult(TaskCompletionSource completionSource, List granted, List denied, int resultCode) {
        PermissionResult permissionResult = new PermissionResult(granted, denied, resultCode);
        // Completes the task before logging. granted and denied must be non-null, because both are
        // turned into arrays.
        completionSource.setResult(permissionResult);
        NearbyLog.logDebug("PermissionActivityTaskApiCall", Arrays.toString(granted.toArray(new String[0])));
        NearbyLog.logDebug("PermissionActivityTaskApiCall", Arrays.toString(denied.toArray(new String[0])));
    }

    /**
     * Status 0 completes the task at once. A non-zero status with a PendingIntent starts
     * PermissionActivityProxy; the task fails with 8060 if there is no current activity or the
     * activity cannot be started. A non-zero status without one fails the task with that status.
     */
    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource completionSource) {
        NearbyLog.logDebug("PermissionActivityTaskApiCall", "SDK onResult:" + responseErrorCode);
        if (responseErrorCode.getStatusCode() == 0) {
            // Status 0: nothing left to grant.
            deliverPermissionResult(completionSource, new ArrayList(), new ArrayList(), 0);
            return;
        }
        Parcelable parcelable = responseErrorCode.getParcelable();
        if (parcelable instanceof PendingIntent) {
            // The current activity only supplies the application context; it does not start the
            // proxy itself.
            Context currentActivity = ActivityMgr.INST.getCurrentActivity();
            if (currentActivity == null) {
                NearbyLog.logDebug("PermissionActivityTaskApiCall", "current activity is null");
                completionSource.setException(createException(StatusCode.STATUS_INTERNAL_ERROR));
                return;
            }
            Context applicationContext = currentActivity.getApplicationContext();
            // A random id pairs this task with its result. The listener is registered under the
            // id, and the same id is put in the intent as activity_proxy_id.
            String uuid = UUID.randomUUID().toString();
            PermissionActivityProxy.registerListener(uuid,
                    (granted, denied, resultCode) -> deliverPermissionResult(completionSource, granted, denied, resultCode));
            Intent intent = new Intent(applicationContext, PermissionActivityProxy.class);
            intent.putExtra("pending_intent", (PendingIntent) parcelable);
            intent.putExtra("activity_proxy_id", uuid);
            // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an activity,
            // starts the activity. The other two flags keep it out of recents and skip its
            // animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            boolean started = IntentUtils.safeStartActivity(applicationContext, intent);
            NearbyLog.logDebug("PermissionActivityTaskApiCall", "startActivity, result:" + started);
            if (!started) {
                completionSource.setException(createException(StatusCode.STATUS_INTERNAL_ERROR));
                return;
            }
            // A successful start leaves the task pending; it completes only through the registered
            // listener.
            return;
        }
        NearbyLog.logDebug("PermissionActivityTaskApiCall", "intent is null.");
        completionSource.setException(createException(responseErrorCode.getStatusCode()));
    }
}
