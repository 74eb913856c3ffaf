/*
 * Sends a heartbeat call to the service and completes the task with the reply's error code as an
 * Integer, so callers inspect the code instead of catching an exception for the accepted cases.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.BaseRequest;

import tasks.TaskCompletionSource;


public class HeartBeatTaskApiCall extends NearbyTaskCall {
    public HeartBeatTaskApiCall(BaseRequest baseRequest) {
        super("nearby.hmsCoreHeartBeat", baseRequest);
    }

    @Override
    public void handleError(AnyClient anyClient, ResponseErrorCode responseErrorCode,
        TaskCompletionSource resultCallback) {
        handleError((NearbyClient) anyClient, responseErrorCode, resultCallback);
    }

    @Override
    public void handleResult(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        handleResult((NearbyClient) anyClient, responseErrorCode, body, resultCallback);
    }

    public void handleError(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode,
        TaskCompletionSource resultCallback) {
        // Error 1212 skips superclass handling and is passed to onSuccess as an Integer; any other
        // error fails the task there.
        if (responseErrorCode.getErrorCode() != 1212) {
            // 1212 is the same code that ResolutionResult treats as needing resolution.
            super.handleError(nearbyClient, responseErrorCode, resultCallback);
        } else {
            resultCallback.setResult(Integer.valueOf(responseErrorCode.getErrorCode()));
        }
    }

    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        // Completes with the error code even when it is nonzero, because neither the status code
        // nor the body is checked here, so every result reply succeeds; for example, error code 0
        // gives Integer 0.
        resultCallback.setResult(Integer.valueOf(responseErrorCode.getErrorCode()));
    }
}
