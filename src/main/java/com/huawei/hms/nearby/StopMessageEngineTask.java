package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.StopEngineRequest;

import tasks.TaskCompletionSource;


/**
 * Task for the "nearby.onStopMessageEngine" call. Its result handling only logs the error code and
 * the status code.
 */
public class StopMessageEngineTask extends NearbyBaseTaskCall {

    public StopMessageEngineTask(StopEngineRequest request) {
        super("nearby.onStopMessageEngine", request);
    }

    @Override
    public void handleResult(AnyClient client, ResponseErrorCode resp,
                             String err, TaskCompletionSource cb) {
        // Narrows the client type. A client that is not a NearbyClient throws ClassCastException.
        handleResult((NearbyClient) client, resp, err, cb);
    }

    public void handleResult(NearbyClient client, ResponseErrorCode resp,
                             String err, TaskCompletionSource cb) {
        NearbyLog.logDebug("MessageEngineOnStopTaskApiCall",
                "get result errorCode=" + resp.getErrorCode()
                        + " statusCode=" + resp.getStatusCode());
    }
}
