/*
 * Base TaskApiCall for Nearby requests whose payload is the request serialized to JSON and
 * compressed. doExecute sends nonzero response codes to handleError. Otherwise it decompresses a
 * non-empty body, starts HeartBeatManager if it is not yet started (except for BindServiceApiCall
 * and PermissionCheckApiCall), and passes the result to the subclass's handleResult. Any exception
 * thrown along the way fails the task unless it has already completed.
 */
package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.nearby.message.BaseRequest;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.UIUtil;

import tasks.TaskCompletionSource;

/**
 * 创建Message任务基类
 *
 */
public abstract class NearbyTaskCall extends TaskApiCall {
    private static final String TAG = "BaseTaskApiCall";

    public NearbyTaskCall(String api, BaseRequest request) {
        super(api, CompressionUtils.compress(JsonUtils.toJson(request)));
    }

    /**
     * The message is looked up from StatusCode by the error code.
     */
    public ApiException createException(int errorCode) {
        String message = StatusCode.getStatusCode(errorCode);
        return new ApiException(new Status(errorCode, message));
    }

    public abstract void handleResult(AnyClient client, ResponseErrorCode responseErrorCode, String body,
                                      TaskCompletionSource resultCallbackWrapper);

    @Override
    public void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String responseBody,
                          TaskCompletionSource resultCallbackWrapper) {
        try {
            if (responseErrorCode.getErrorCode() != 0) {
                handleError(client, responseErrorCode, resultCallbackWrapper);
                return;
            }
            // 回调cp
            if (!TextUtils.isEmpty(responseBody)) {
                // A null or empty body is passed to handleResult unchanged.
                responseBody = CompressionUtils.decompress(responseBody);
            }
            if (!(this instanceof BindServiceApiCall)) {
                if (!(this instanceof PermissionCheckApiCall)) {
                    // Once the started flag is set, later calls skip start and do not submit
                    // another heartbeat run.
                    if (!HeartBeatManager.getInstance().isStarted()) {
                        NearbyLog.logDebug(TAG, "start HmsCoreHeartBeat.");
                        HeartBeatManager.getInstance().start();
                    }
                }
            }
            handleResult(client, responseErrorCode, responseBody, resultCallbackWrapper);
        } catch (Exception ex) {
            NearbyLog.logError(TAG, "Exception when doExecute: " + ex.getMessage());
            // The caller's task fails with the exception unless a result reached it first.
            if (!resultCallbackWrapper.getTask().isComplete()) {
                resultCallbackWrapper.setException(ex);
            }
        }

    }

    /**
     * A zero code returns at once. Without a resolution the task fails with an ApiException
     * carrying the code and reason. A PendingIntent resolution is sent when the app is in the
     * foreground, or returned as a ResolvableApiException when it is in the background. An Intent
     * resolution always becomes a ResolvableApiException.
     */
    public void handleError(AnyClient client, ResponseErrorCode responseErrorCode,
                            TaskCompletionSource resultCallbackWrapper) {
        // error response, common throw exception.
        if (responseErrorCode.getErrorCode() == 0) {
            return;
        }
        if (!responseErrorCode.hasResolution()) {
            resultCallbackWrapper.setException(new ApiException(new Status(responseErrorCode.getErrorCode(),
                    responseErrorCode.getErrorReason())));
            return;
        }
        Parcelable parcelable = responseErrorCode.getParcelable();
        if (parcelable instanceof PendingIntent) {
            PendingIntent pendingIntent = (PendingIntent) parcelable;
            try {
                if (client instanceof NearbyClient) {
                    Context context = ((NearbyClient) client).getContext();
                    // In the background the caller gets a ResolvableApiException instead of the
                    // intent being sent.
                    if (UIUtil.isBackground(context)) {
                        resultCallbackWrapper.setException(new ResolvableApiException(responseErrorCode));
                    } else {
                        // After sending, this method leaves the task incomplete.
                        pendingIntent.send();
                    }
                }
            } catch (PendingIntent.CanceledException ex) {
                // A cancelled PendingIntent fails the task with the original code and reason.
                NearbyLog.logError(TAG, "Failed to resolve, " + ex.getMessage());
                resultCallbackWrapper.setException(new ApiException(new Status(responseErrorCode.getErrorCode(),
                        responseErrorCode.getErrorReason())));
            }
        }
        // An Intent resolution is not started here; the caller receives it inside the
        // ResolvableApiException.
        if (parcelable instanceof Intent) {
            resultCallbackWrapper.setException(new ResolvableApiException(responseErrorCode));
        }
    }
}
