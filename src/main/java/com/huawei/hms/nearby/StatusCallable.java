/*
 * Defers adding or removing a status callback on MessageApiImpl: type 0 adds it, every other type
 * value removes it, and call() returns whatever the chosen static method returns.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.message.StatusCallback;

import java.util.concurrent.Callable;

public final class StatusCallable implements Callable {

    // Selects which call is made
    public final int type;

    public final StatusCallback callback;

    public StatusCallable(StatusCallback statusCallback, int i) {
        this.type = i;
        this.callback = statusCallback;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0:
                return MessageApiImpl.addStatusCallback(this.callback);
            default:
                return MessageApiImpl.removeStatusCallback(this.callback);
        }
    }
}
