/*
 * Turns the response of a bind-service call into a ResolutionResult and completes the caller's
 * task with it.
 */
package com.huawei.hms.nearby;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.common.StubServiceRequest;

import tasks.TaskCompletionSource;

public class BindServiceApiCall extends NearbyTaskCall {
    public BindServiceApiCall(String apiName, StubServiceRequest request) {
        super(apiName, request);
    }

    /**
     * The cast throws ClassCastException if the client is any AnyClient other than a NearbyClient.
     */
    @Override
    public void handleResult(AnyClient client, ResponseErrorCode response, String result,
                             TaskCompletionSource callback) {
        onResult((NearbyClient) client, response, result, callback);
    }

    /**
     * This never fails the task. A non-zero error code is kept inside the ResolutionResult, not
     * raised. If the response's parcelable is an Intent, the result holds that Intent. Otherwise
     * it holds the raw result string, which may be null.
     */
    public void onResult(NearbyClient client, ResponseErrorCode response, String result,
                         TaskCompletionSource callback) {
        NearbyLog.logDebug("BindServiceTaskApiCall", "onResult:" + response);
        int statusCode = response.getErrorCode();
        Parcelable parcelable = response.getParcelable();
        if (parcelable instanceof Intent) {
            callback.setResult(new ResolutionResult(statusCode, (Intent) parcelable));
        } else {
            callback.setResult(new ResolutionResult(statusCode, result));
        }
    }
}
