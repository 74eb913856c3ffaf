package app.media;

import android.bluetooth.le.AdvertiseCallback;

/**
 * Adds nothing to AdvertiseCallback; start success and failure are left to its defaults.
 */
public final class BleAdvertiseCallback extends AdvertiseCallback {
}
