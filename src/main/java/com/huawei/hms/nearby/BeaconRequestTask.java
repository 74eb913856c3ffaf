/*
 * Registers a beacon scan task with the service under the api name nearby.registerBeaconScanTask.
 * The given Intent goes with the call as its parcelable, and the caller's task is completed from
 * the response status.
 */
package com.huawei.hms.nearby;

import android.content.Intent;

import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.RegisterBeaconTaskRequest;

import tasks.TaskCompletionSource;

public class BeaconRequestTask extends NearbyHmsClientTaskCall {
    public BeaconRequestTask(RegisterBeaconTaskRequest request, Intent intent) {
        super("nearby.registerBeaconScanTask", request);
        setParcelable(intent);
    }

    /**
     * The status code and reason are logged first. Status 0 completes the task with a null result.
     * Any other status fails the task with an exception that createException builds from the code
     * and reason.
     */
    @Override
    public void handleResult(HmsClient hmsClient, ResponseErrorCode response, String body, TaskCompletionSource callback) {
        NearbyLog.logInfo("RegisterBeaconApiCall", "handleBusiness errorCode:" + response.getStatusCode() + ", reason:" + response.getErrorReason());
        if (response.getStatusCode() == 0) {
            callback.setResult(null);
        } else {
            callback.setException(createException(response.getStatusCode(), response.getErrorReason()));
        }
    }
}
