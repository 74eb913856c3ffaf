package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.MessageHandler;

/**
 * Map key for a MessageHandler: two keys are equal when they hold the same handler.
 */
public class HandlerKey {
    private final MessageHandler handler;

    public HandlerKey(MessageHandler handler) {
        this.handler = handler;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HandlerKey && ((HandlerKey) obj).handler == handler;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(handler);
    }
}
