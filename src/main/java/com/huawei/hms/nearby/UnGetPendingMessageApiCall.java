package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.UnGetMsgPendingIntentRequest;

import tasks.TaskCompletionSource;

/**
 * "nearby.unGetPendingMessage" is the wire method name for this call. This class removes the
 * registry entries of the request's session.
 */
public class UnGetPendingMessageApiCall extends NearbyRequestTaskCall {

    private UnGetMsgPendingIntentRequest request;

    public UnGetPendingMessageApiCall(UnGetMsgPendingIntentRequest request) {
        super("nearby.unGetPendingMessage", request);
        this.request = request;
    }

    @Override
    public void handleResult(AnyClient client, ResponseErrorCode responseErrorCode, String body,
                             TaskCompletionSource resultCallback) {
        handleBusiness((NearbyClient) client, responseErrorCode, body, resultCallback);
    }

    public void handleBusiness(NearbyClient client, ResponseErrorCode responseErrorCode, String body,
                               TaskCompletionSource resultCallback) {
        NearbyLog.logDebug("UnGetMsgPendingIntentTaskApiCall", "get result " + body);

        // The request is dropped from the registry before the status is read, so it is removed on
        // failure as well as on success.
        registry.removeSessionPendingIntents(request);

        int statusCode = responseErrorCode.getStatusCode();
        if (statusCode == 0) {
            // Only a successful call clears the beacon handler registered under this request's
            // session id.
            registry.removeBeaconHandler(request.getSessionId());
            resultCallback.setResult(null);
        } else {
            resultCallback.setException(createException(statusCode));
        }
    }
}
