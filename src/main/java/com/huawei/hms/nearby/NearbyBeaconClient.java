/*
 * Checks beacon-trigger arguments on the client side, then either returns a Task that has already
 * failed or sends a built request through the inherited doWrite path. Registration checks, in
 * order: the option and its picker, the TriggerOption parcelable carried in the intent, the
 * trigger mode range, and the picker's two condition lists. Unregistration only needs the intent's
 * TriggerOption. Every rejected input comes back as a Task failed with an ApiException carrying
 * STATUS_FAILURE and a message, so callers see errors through the task's failure listener and no
 * exception is thrown.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.beacon.BeaconMsgCondition;
import com.huawei.hms.nearby.beacon.BeaconPicker;
import com.huawei.hms.nearby.beacon.GetBeaconOption;
import com.huawei.hms.nearby.beacon.RawBeaconCondition;
import com.huawei.hms.nearby.beacon.TriggerOption;
import com.huawei.hms.nearby.message.Policy;
import com.huawei.hms.nearby.message.RegisterBeaconTaskRequest;
import com.huawei.hms.nearby.message.UnRegisterBeaconTaskRequest;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

import tasks.TaskCompletionSource;
import tasks.Task;

public class NearbyBeaconClient extends NearbyBaseApi {

    /**
     * A single static Api descriptor, keyed by this string, passed to the superclass by both
     * constructors and shared by every client instance.
     */
    private static final Api API = new Api<>("nearby.api");

    /**
     * Constructor.
     *
     * @param activity activity
     */
    public NearbyBeaconClient(Activity activity) {
        super(activity, API, null);
    }

    /**
     * Constructor.
     *
     * @param context context
     */
    public NearbyBeaconClient(Context context) {
        super(context, API, null);
    }

    /**
     * Register beacon for trigger apk.
     *
     * @param intent intent
     * @param option getBeaconOption
     * @return Task
     */
    public Task registerBeaconTask(Intent intent, GetBeaconOption option) {
        if (null == option || null == option.getPicker()) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid GetBeaconOption, option or beaconPicker is null.");
        }
        // The extra is read here only for a null check and is read again below, so a missing
        // TriggerOption is rejected before its fields are touched.
        if (null == intent || null == intent.getParcelableExtra(GetBeaconOption.KEY_TRIGGER_OPTION)) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid intent, intent or triggerOption is null.");
        }
        TriggerOption triggerOption = intent.getParcelableExtra(GetBeaconOption.KEY_TRIGGER_OPTION);
        if (null == triggerOption || TextUtils.isEmpty(triggerOption.getTriggerClassName())) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid intent, triggerClassName of triggerOption is null.");
        }
        int triggerMode = triggerOption.getTriggerMode();
        // The mode must lie in the inclusive range from IntentTarget.SERVICE's value to
        // IntentTarget.ACTIVITY's value; anything below or above that range fails before any
        // condition list is examined.
        if (triggerMode < IntentTarget.SERVICE.getValue() || triggerMode > IntentTarget.ACTIVITY.getValue()) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid trigger mode.");
        }

        BeaconPicker picker = option.getPicker();
        List<BeaconMsgCondition> beaconMsgConditions = picker.getBeaconMsgConditions();
        List<RawBeaconCondition> rawBeaconConditions = picker.getRawBeaconConditions();
        // At least one of the two lists must hold an entry; a list that is null or empty is
        // skipped by the two validity checks below, so a picker with only one kind of condition
        // passes.
        if (BeaconConditions.isNullOrEmpty(beaconMsgConditions) &&
                BeaconConditions.isNullOrEmpty(rawBeaconConditions)) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "BeaconId or namespace type condition must not be null.");
        }
        if (!BeaconConditions.isNullOrEmpty(beaconMsgConditions) &&
                !BeaconConditions.areBeaconConditionsValid(beaconMsgConditions)) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid namespace type condition.");
        }
        if (!BeaconConditions.isNullOrEmpty(rawBeaconConditions) &&
                !BeaconConditions.areRawConditionsValid(rawBeaconConditions)) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid beaconId condition.");
        }
        // The request always uses the BLE_ONLY policy with a null second argument, and it takes
        // the mode and class name that were just validated; the picker is attached after
        // fillRequest returns.
        RegisterBeaconTaskRequest request = fillRequest(
                new RegisterBeaconTaskRequest(Policy.BLE_ONLY, null, triggerMode, triggerOption.getTriggerClassName()));
        request.setBeaconPicker(option.getPicker());
        // The original intent travels with the request, alongside the fields already copied from
        // it.
        return doWrite(new BeaconRequestTask(request, intent));
    }

    /**
     * Unregister beacon for trigger apk.
     *
     * @param intent intent
     * @return Task
     */
    public Task unregisterBeaconTask(Intent intent) {
        if (null == intent) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid intent, intent is null.");
        }
        // Unlike registration, there is no trigger mode range check and no picker here; the mode
        // is passed through as it was stored in the intent.
        TriggerOption triggerOption = intent.getParcelableExtra(GetBeaconOption.KEY_TRIGGER_OPTION);
        if (null == triggerOption || TextUtils.isEmpty(triggerOption.getTriggerClassName())) {
            return buildErrorTask(StatusCode.STATUS_FAILURE,
                    "Invalid intent, triggerClassName of triggerOption is null.");
        }
        UnRegisterBeaconTaskRequest request = fillRequest(
                new UnRegisterBeaconTaskRequest(triggerOption.getTriggerMode(), triggerOption.getTriggerClassName()));
        return doWrite(new UnregisterBeaconScanApiCall(request, intent));
    }

    /**
     * Completes a fresh TaskCompletionSource with the exception right away, so the returned Task
     * is already failed and no remote call is made.
     */
    private Task buildErrorTask(int code, String msg) {
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        Status status = new Status(code, msg);
        Exception exception = new ApiException(status);
        taskCompletionSource.setException(exception);
        return taskCompletionSource.getTask();
    }
}
