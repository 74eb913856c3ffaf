package com.huawei.hms.nearby;

/**
 * A restore posted after the service comes back: kind 12 restarts the scan, 13 the broadcast.
 */
public final class DelayedRestoreTask implements Runnable {
    private final int kind;
    private final ConnectionStateManager manager;
    private final Object params;

    public DelayedRestoreTask(int kind, ConnectionStateManager manager, Object params) {
        this.kind = kind;
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run() {
        if (kind == 12) {
            ConnectionStateManager.restoreScan(manager, (ScanEndpointParams) params);
        } else {
            ConnectionStateManager.restoreBroadcast(manager, (AdvertiseParams) params);
        }
    }
}
