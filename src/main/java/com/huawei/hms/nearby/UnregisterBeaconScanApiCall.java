/*
 * Task call that asks the service to unregister a beacon scan, sending the request with an Intent
 * attached as a parcelable. A status of 0 completes the task with a null result. Any other status
 * fails it with an exception built from the status code and error reason.
 */
package com.huawei.hms.nearby;

import android.content.Intent;

import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.UnRegisterBeaconTaskRequest;

import tasks.TaskCompletionSource;

public class UnregisterBeaconScanApiCall extends NearbyHmsClientTaskCall {

    public UnregisterBeaconScanApiCall(UnRegisterBeaconTaskRequest request, Intent intent) {
        super("nearby.unRegisterBeaconScanTask", request);
        setParcelable(intent);
    }

    @Override
    public void handleResult(HmsClient client, ResponseErrorCode responseErrorCode, String body,
                             TaskCompletionSource resultCallback) {

        // Status and reason are logged before branching, so a failure is recorded even though the
        // task itself carries only the exception.
        NearbyLog.logInfo("UnregisterBeaconApiCall", "handleBusiness errorCode:"
                    + responseErrorCode.getStatusCode() + ", reason" + responseErrorCode.getErrorReason());

        int statusCode = responseErrorCode.getStatusCode();
        if (statusCode == 0) {
            resultCallback.setResult(null);
        } else {
            resultCallback.setException(createException(statusCode, responseErrorCode.getErrorReason()));
        }
    }
}
