/*
 * Runs one of three steps on a NearbyServiceConnection, picked by a kind fixed at construction, so
 * the step can be posted as a Runnable.
 */
package com.huawei.hms.nearby;

public final class HandlerRunnable implements Runnable {
    public final int kind;
    public final NearbyServiceConnection target;

    public HandlerRunnable(NearbyServiceConnection target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // The kind selects which step of the connection is triggered.
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.retryGetIntent();
                return;
            case 1:
                target.onGetIntentTimeout();
                return;
            // Any kind other than 0 or 1 fetches the intent.
            default:
                target.getNearbyIntent();
                return;
        }
    }
}
