/*
 * Sends an un-get-message request and completes the task from the status code alone: zero yields a
 * null result, and any other code fails the task with an exception built from it. Errors go
 * through the inherited handling, since handleError is not overridden.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.UnGetMessageRequest;

import tasks.TaskCompletionSource;


public class UnGetMessageTaskApiCall extends NearbyRequestTaskCall {
    public UnGetMessageTaskApiCall(UnGetMessageRequest unGetMessageRequest) {
        super("nearby.unGetMessage", unGetMessageRequest);
    }

    @Override
    public void handleResult(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        handleResult((NearbyClient) anyClient, responseErrorCode, body, resultCallback);
    }

    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        // The raw body is logged but never parsed.
        NearbyLog.logDebug("UnGetMessageTaskApiCall", "get result " + body);
        if (responseErrorCode.getStatusCode() == 0) {
            resultCallback.setResult(null);
        } else {
            resultCallback.setException(createException(responseErrorCode.getStatusCode()));
        }
    }
}
