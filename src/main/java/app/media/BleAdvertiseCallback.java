package app.media;

import android.bluetooth.le.AdvertiseCallback;

/**
 * A failed start clears the manager's advertising flag, so a later start tries again; success is
 * left to AdvertiseCallback's default.
 */
public final class BleAdvertiseCallback extends AdvertiseCallback {
    public final BleExchangeHandler manager;

    public BleAdvertiseCallback(BleExchangeHandler manager) {
        this.manager = manager;
    }

    @Override
    public final void onStartFailure(int errorCode) {
        this.manager.advertising = false;
    }
}
