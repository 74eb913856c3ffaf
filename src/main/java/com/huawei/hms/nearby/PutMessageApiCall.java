/*
 * Task call for publishing a message. On a response it refreshes the message's registry options,
 * and if the put option has a callback it posts a main-thread runnable to run after the message's
 * time to live. On an error it drops the message from the registry. Success and the finding-mode
 * error both complete the task with null, while other errors go to the superclass handler.
 * handleTimeout reaches notifyTimeout, which removes the message and calls the option's onTimeout.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.PutMessageRequest;
import com.huawei.hms.nearby.message.PutMessageResponse;
import com.huawei.hms.nearby.message.PutOption;

import java.util.concurrent.TimeUnit;

import tasks.TaskCompletionSource;

public class PutMessageApiCall extends NearbyRequestTaskCall {
    private Message message;
    private PutOption option;
    private long ttlMillis;

    public PutMessageApiCall(PutMessageRequest request, PutOption option) {
        super("nearby.putMessage", request);
        this.message = request.getMessage();
        this.option = option;
        // The TTL becomes the delay for the main-thread post; for example, 30 s gives 30000 ms.
        this.ttlMillis = TimeUnit.SECONDS.toMillis(request.getTtlSeconds());
    }

    public static void handleTimeout(PutMessageApiCall apiCall) {
        apiCall.notifyTimeout();
    }

    @Override
    public void handleResult(AnyClient client, ResponseErrorCode response, String incoming, TaskCompletionSource callback) {
        onResponse((NearbyClient) client, response, incoming, callback);
    }

    public void onResponse(NearbyClient client, ResponseErrorCode code, String incoming, TaskCompletionSource callback) {
        NearbyLog.logDebug("PutMessageTaskApiCall", "SDK onResult:" + code + " onRecv msg= " + incoming);
        PutMessageResponse response = JsonUtils.fromJson(incoming, PutMessageResponse.class);
        // When fromJson yields null, the options update is skipped, but the post is still
        // scheduled and the task still succeeds.
        if (response != null) {
            MessageOptions messageOptions = this.registry.getMessageOptions(this.message);
            if (messageOptions != null) {
                messageOptions.withPolicy(response.getPolicy()).withStrategy(response.getStrategy()).withChannel(2);
            }
        }
        if (!(this.option == null || this.option.getCallback() == null)) {
            MainThreadPoster.getInstance().postDelayed(new DelegatingRunnable(1, this), this.ttlMillis);
        }
        callback.setResult(null);
    }

    @Override
    public void handleError(AnyClient client, ResponseErrorCode code, TaskCompletionSource callback) {
        handleError((NearbyClient) client, code, callback);
    }

    public void handleError(NearbyClient client, ResponseErrorCode response, TaskCompletionSource callback) {
        int errCode = response.getErrorCode();
        // Removal happens before the code is checked, so the message leaves the registry on every
        // error path, including the finding-mode case that still reports success.
        this.registry.removeMessage(this.message);
        if (errCode == StatusCode.STATUS_FINDING_MODE_ERROR) {
            NearbyLog.logDebug("PutMessageTaskApiCall", "Policy FindingMode limited!");
            callback.setResult(null);
            return;
        }
        NearbyLog.logDebug("PutMessageTaskApiCall", "SDK onRecv err code: " + errCode + " status reason: " + StatusCode.getStatusCode(errCode));
        super.handleError(client, response, callback);
    }

    private void notifyTimeout() {
        this.registry.removeMessage(this.message);
        // Requires a non-null option and callback, which onResponse checks before scheduling the
        // post.
        this.option.getCallback().onTimeout();
    }
}
