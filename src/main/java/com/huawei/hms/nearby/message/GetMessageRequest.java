package com.huawei.hms.nearby.message;

/**
 * Subscribes a MessageHandler to the messages its picker selects.
 */
public class GetMessageRequest extends BaseGetRequest {
    private int handlerId;

    public GetMessageRequest(Policy policy, MessagePicker messagePicker, int handlerId) {
        super(policy, messagePicker);
        this.handlerId = handlerId;
    }
}
