/*
 * Withdraws a published message through the vendor core app and turns the reply into the outcome
 * of a task. handleResult narrows the client and passes everything on to handleBusiness.
 * handleBusiness logs the reply, drops the message from the registry and then settles
 * resultCallback.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.UnPutMessageRequest;

import tasks.TaskCompletionSource;

public class UnPutMessageApiCall extends NearbyRequestTaskCall {

    private final UnPutMessageRequest request;

    public UnPutMessageApiCall(UnPutMessageRequest request) {
        super("nearby.unPutMessage", request);
        this.request = request;
    }

    @Override
    public void handleResult(AnyClient client, ResponseErrorCode responseErrorCode, String body,
                             TaskCompletionSource resultCallback) {
        handleBusiness((NearbyClient) client, responseErrorCode, body, resultCallback);
    }

    public void handleBusiness(NearbyClient client, ResponseErrorCode responseErrorCode, String body,
                               TaskCompletionSource resultCallback) {
        NearbyLog.logDebug("UnputMessageTaskApiCall", "SDK onResult:" + responseErrorCode + " body:" + body);
        // Removal happens before the status is read, so it takes place on failure too.
        registry.removeMessage(request.getMessage());

        int statusCode = responseErrorCode.getStatusCode();
        if (statusCode == 0) {
            resultCallback.setResult(null);
        } else {
            resultCallback.setException(createException(statusCode));
        }
    }
}
