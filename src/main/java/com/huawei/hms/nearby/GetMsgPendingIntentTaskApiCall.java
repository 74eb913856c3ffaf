/*
 * Sends a get-message request together with a PendingIntent, using the inherited request call that
 * carries the intent as its parcelable. The task's outcome depends only on the status code: zero
 * completes it with null, and anything else fails it with an exception built from that status.
 * Errors are logged with their readable reason and then passed to the superclass.
 */
package com.huawei.hms.nearby;

import android.app.PendingIntent;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.GetMsgPendingIntentRequest;

import tasks.TaskCompletionSource;


public class GetMsgPendingIntentTaskApiCall extends NearbyRequestTaskCall {
    public GetMsgPendingIntentTaskApiCall(GetMsgPendingIntentRequest getMsgPendingIntentRequest,
        PendingIntent pendingIntent) {
        super("nearby.getPendingMessage", getMsgPendingIntentRequest);
        // Attached in the constructor so the intent is already in place before the call can be
        // sent.
        setParcelable(pendingIntent);
    }

    /**
     * The cast assumes the framework always passes a NearbyClient, and it throws
     * ClassCastException otherwise.
     */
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
        int errorCode = responseErrorCode.getErrorCode();
        NearbyLog.logDebug(
                "GetMsgPendingIntentTaskApiCall",
                "SDK onRecv err code: " + errorCode + " status reason: "
                        + StatusCode.getStatusCode(errorCode));
        super.handleError(nearbyClient, responseErrorCode, resultCallback);
    }

    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        // The body is ignored, and only the status code decides the outcome; for example, status 0
        // gives a null result.
        if (responseErrorCode.getStatusCode() == 0) {
            resultCallback.setResult(null);
        } else {
            resultCallback.setException(createException(responseErrorCode.getStatusCode()));
        }
    }
}
