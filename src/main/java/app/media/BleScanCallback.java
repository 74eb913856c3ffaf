package app.media;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.Iterator;
import java.util.List;

/**
 * There is no filtering or deduplication here: every result, single or batched, goes to
 * connectToDevice. A device reported twice is handled twice.
 */
public final class BleScanCallback extends ScanCallback {
    public final BleExchangeHandler manager;

    public BleScanCallback(BleExchangeHandler bleExchangeHandler) {
        this.manager = bleExchangeHandler;
    }

    @Override
    public final void onBatchScanResults(List results) {
        d5.h.e(results, "results");
        Iterator it = results.iterator();
        while (it.hasNext()) {
            BleExchangeHandler.connectToDevice(this.manager, (ScanResult) it.next());
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        // The platform error code is carried in the message. The failure is dropped when no sink
        // is listening.
        D4.h eventSink = this.manager.eventSink;
        if (eventSink != null) {
            eventSink.error("ble_scan_failed", "BLE scan failed: " + errorCode, (Object) null);
        }
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        d5.h.e(result, "result");
        BleExchangeHandler.connectToDevice(this.manager, result);
    }
}
