/*
 * TaskApiCall whose payload is the request serialized to JSON and then compressed. doExecute logs
 * whether the response code is 0 and always hands the client, code and body to the subclass's
 * handleResult. Unlike NearbyTaskCall it neither decompresses the body nor turns error codes into
 * exceptions, so handleResult receives them as they arrived.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.nearby.message.BaseRequest;
import com.huawei.hms.support.api.client.Status;

import tasks.TaskCompletionSource;

/**
 * BaseTaskApiCall
 */
public abstract class NearbyHmsClientTaskCall extends TaskApiCall {
    private static final String TAG = "BaseTaskApiCall";

    /**
     * Uses the message passed in, not one looked up from the code.
     */
    public ApiException createException(int errorCode, String errorMessage) {
        return new ApiException(new Status(errorCode, errorMessage));
    }

    public abstract void handleResult(HmsClient client, ResponseErrorCode responseErrorCode, String body,
                                      TaskCompletionSource resultCallbackWrapper);

    public NearbyHmsClientTaskCall(String api, BaseRequest request) {
        super(api, CompressionUtils.compress(JsonUtils.toJson(request)));
    }

    @Override
    public void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String responseBody,
                          TaskCompletionSource resultCallbackWrapper) {
        // The cast throws ClassCastException if the framework passes a client that is not an
        // HmsClient.
        doExecute((HmsClient) client, responseErrorCode, responseBody, resultCallbackWrapper);
    }

    public void doExecute(HmsClient client, ResponseErrorCode responseErrorCode, String responseBody,
                          TaskCompletionSource resultCallbackWrapper) {
        // Logging only; handleResult runs for success and error codes alike.
        if (responseErrorCode.getErrorCode() == 0) {
            NearbyLog.logInfo(TAG, "doExecute success");
        } else {
            NearbyLog.logError(TAG, "doExecute error:" + responseErrorCode.getErrorCode() + ":"
                    + responseErrorCode.getErrorReason());
        }

        handleResult(client, responseErrorCode, responseBody, resultCallbackWrapper);
    }
}
