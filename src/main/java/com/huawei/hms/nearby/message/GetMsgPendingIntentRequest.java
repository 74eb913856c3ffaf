package com.huawei.hms.nearby.message;

/**
 * Subscribes a PendingIntent to the messages its picker selects.
 */
public class GetMsgPendingIntentRequest extends BaseGetRequest {
    public GetMsgPendingIntentRequest(Policy policy, MessagePicker messagePicker) {
        super(policy, messagePicker);
    }
}
