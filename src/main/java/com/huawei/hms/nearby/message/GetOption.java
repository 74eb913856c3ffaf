/*
 * Immutable option set combining a Policy, a MessagePicker and an optional GetCallback, assembled
 * through Builder. An unset policy or picker falls back to Policy.DEFAULT and
 * MessagePicker.INCLUDE_ALL_TYPES, while an unset callback stays null. The setters reject null, so
 * only the callback can end up null.
 */
package com.huawei.hms.nearby.message;

import com.huawei.hms.nearby.Preconditions;


public final class GetOption {
    /**
     * Built once when the class loads, from an untouched Builder, so its callback is null.
     */
    public static final GetOption DEFAULT = new Builder().build();
    private final GetCallback callback;
    private final MessagePicker picker;
    private final Policy policy;

    public static class Builder {
        private GetCallback callback;
        private Policy policy = Policy.DEFAULT;
        private MessagePicker picker = MessagePicker.INCLUDE_ALL_TYPES;

        public GetOption build() {
            return new GetOption(this.policy, this.picker, this.callback);
        }

        public Builder setCallback(GetCallback getCallback) {
            // Relies on checkNotNull returning its argument. The cast restores the GetCallback
            // type from that return value.
            this.callback = (GetCallback) Preconditions.checkNotNull(getCallback);
            return this;
        }

        public Builder setPicker(MessagePicker messagePicker) {
            Preconditions.checkNotNull(messagePicker);
            this.picker = messagePicker;
            return this;
        }

        public Builder setPolicy(Policy policy) {
            Preconditions.checkNotNull(policy);
            this.policy = policy;
            return this;
        }
    }

    private GetOption(Policy policy, MessagePicker messagePicker, GetCallback getCallback) {
        this.policy = policy;
        this.picker = messagePicker;
        this.callback = getCallback;
    }

    public GetCallback getCallback() {
        return this.callback;
    }

    public MessagePicker getPicker() {
        return this.picker;
    }

    public Policy getPolicy() {
        return this.policy;
    }

    @Override
    public String toString() {
        // The callback is left out of the text, and the picker is printed under the label
        // "filter".
        StringBuilder stringBuilder = new StringBuilder("GetOption{policy=");
        stringBuilder.append(this.policy);
        stringBuilder.append(", filter=");
        stringBuilder.append(this.picker);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
