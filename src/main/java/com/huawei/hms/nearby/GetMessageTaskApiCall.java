/*
 * Handles the service's replies to a get-message request and passes messages to the caller's
 * MessageHandler through one of two response handlers, chosen by the reply's message type and the
 * request's picker. The picker is read once at construction and the dispatch checks in
 * handleResult use that copy. Errors and nonzero statuses remove the request's session handlers
 * from the inherited registry before the task fails. A body that parses to null completes the task
 * with a null result, while a parsed reply is dispatched without completing the task.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.GetCallback;
import com.huawei.hms.nearby.message.GetMessageRequest;
import com.huawei.hms.nearby.message.GetMessageResponse;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.MessagePicker;

import tasks.TaskCompletionSource;


public class GetMessageTaskApiCall extends NearbyRequestTaskCall {
    /**
     * Turns sharing-code replies into app messages for the caller's MessageHandler.
     */
    private AppMessagesResponseHandler appMessageHandler;
    /**
     * Handles beacon, iBeacon and Eddystone replies, all for the same MessageHandler as the app
     * handler.
     */
    private BeaconMessageResponseHandler beaconMessageHandler;
    private GetMessageRequest request;
    private MessagePicker picker;

    public GetMessageTaskApiCall(GetMessageRequest getMessageRequest, GetCallback getCallback,
        MessageHandler messageHandler) {
        super("nearby.getMessage", getMessageRequest);
        this.request = getMessageRequest;
        this.picker = getMessageRequest.getMessagePicker();
        this.appMessageHandler = new AppMessagesResponseHandler(messageHandler);
        this.beaconMessageHandler = new BeaconMessageResponseHandler(messageHandler);
    }

    /**
     * Entry point for the base type; the cast assumes the framework always passes a NearbyClient
     * and throws ClassCastException otherwise.
     */
    @Override
    public void handleError(AnyClient anyClient, ResponseErrorCode responseErrorCode,
        TaskCompletionSource resultCallback) {
        handleError((NearbyClient) anyClient, responseErrorCode, resultCallback);
    }

    /**
     * Same cast as handleError, forwarding to the NearbyClient overload below.
     */
    @Override
    public void handleResult(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        handleResult((NearbyClient) anyClient, responseErrorCode, body, resultCallback);
    }

    public void handleError(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode,
        TaskCompletionSource resultCallback) {
        int errorCode = responseErrorCode.getErrorCode();
        NearbyLog.logDebug(
                "GetMessageTaskApiCall",
                "SDK get onRecv error code: " + errorCode + " error reason: "
                        + StatusCode.getStatusCode(errorCode));
        // The registry is told about the failure before the superclass reports the error to the
        // callback.
        this.registry.removeSessionHandlers(this.request);
        super.handleError(nearbyClient, responseErrorCode, resultCallback);
    }

    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource resultCallback) {
        NearbyLog.logDebug("GetMessageTaskApiCall", "SDK onResult:" + responseErrorCode);
        // On a nonzero status, the registry is notified and the task fails with that status.
        if (responseErrorCode.getStatusCode() != 0) {
            NearbyLog.logError("GetMessageTaskApiCall", "something wrong when get");
            this.registry.removeSessionHandlers(this.request);
            resultCallback.setException(createException(responseErrorCode.getStatusCode()));
            return;
        }
        // A null parse result is taken as the acknowledgement that the get started, and it is the
        // only success path that completes the task.
        GetMessageResponse getMessageResponse = JsonUtils.fromJson(body, GetMessageResponse.class);
        if (getMessageResponse == null) {
            NearbyLog.logDebug("GetMessageTaskApiCall", "Get task start ok");
            resultCallback.setResult(null);
            return;
        }
        // The type selects exactly one branch below, and a reply is delivered only if the picker
        // check for that type passes; otherwise it is dropped without any log beyond the one
        // above.
        int msgType = getMessageResponse.getMsgType();
        NearbyLog.logDebug(
                "GetMessageTaskApiCall",
                "isNeedAppMessage:"
                        + MessagePickerUtils.isValidPicker(this.picker)
                        + " -->>isNeedBeaconMessage:"
                        + MessagePickerUtils.isValidMsgPicker(this.picker)
                        + " -->>isNeedIBeacon:"
                        + MessagePickerUtils.hasBeaconInfo(this.picker)
                        + " -->>isNeedEddystone:"
                        + MessagePickerUtils.hasEddystoneUid(this.picker)
                        + " -->>type:"
                        + msgType);
        // Sharing-code replies go to the app handler, beacon, iBeacon and Eddystone replies each
        // go to their own method on the beacon handler, and any other type is only logged.
        if (msgType != GetMessageResponse.GET_MESSAGE_TYPE_SHARING_CODE) {
            if (msgType != GetMessageResponse.GET_MESSAGE_TYPE_BEACON) {
                if (msgType != GetMessageResponse.GET_MESSAGE_TYPE_IBEACON) {
                    if (msgType != GetMessageResponse.GET_MESSAGE_TYPE_EDDYSTONE) {
                        NearbyLog.logDebug("GetMessageTaskApiCall", "other type, no action.");
                    } else if (MessagePickerUtils.hasEddystoneUid(this.picker)) {
                        this.beaconMessageHandler.handleEddystoneResponse(getMessageResponse);
                    }
                } else if (MessagePickerUtils.hasBeaconInfo(this.picker)) {
                    this.beaconMessageHandler.handleIBeaconResponse(getMessageResponse);
                }
            } else if (MessagePickerUtils.isValidMsgPicker(this.picker)) {
                this.beaconMessageHandler.handleResponse(getMessageResponse);
            }
        } else if (MessagePickerUtils.isValidPicker(this.picker)) {
            // Reads the picker from the request again instead of the cached field; when it is null
            // the handler gets a null message type rather than a NullPointerException from
            // getMsgType.
            if (this.request.getMessagePicker() == null) {
                this.appMessageHandler.handleResponse(getMessageResponse, null);
                return;
            }
            this.appMessageHandler.handleResponse(getMessageResponse, this.request.getMessagePicker().getMsgType());
        }
    }
}
