/*
 * A task call that sends a StopEngineRequest under the name nearby.onStopMessageEngine. When the
 * response arrives, it only logs the error code and status code from ResponseErrorCode.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.StopEngineRequest;

import tasks.TaskCompletionSource;


public class StopMessageEngineTask extends NearbyBaseTaskCall {

    public StopMessageEngineTask(StopEngineRequest request) {
        super("nearby.onStopMessageEngine", request);
    }

    @Override
    public void handleResult(AnyClient client, ResponseErrorCode responseErrorCode,
                             String body, TaskCompletionSource resultCallback) {
        // Narrows the generic client to NearbyClient and delegates to the typed overload below.
        handleResult((NearbyClient) client, responseErrorCode, body, resultCallback);
    }

    public void handleResult(NearbyClient client, ResponseErrorCode responseErrorCode,
                             String body, TaskCompletionSource resultCallback) {
        // Logs the two codes; the body and resultCallback are not used.
        NearbyLog.logDebug("MessageEngineOnStopTaskApiCall",
                "get result errorCode=" + responseErrorCode.getErrorCode()
                        + " statusCode=" + responseErrorCode.getStatusCode());
    }
}
