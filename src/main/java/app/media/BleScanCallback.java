/*
 * Forwards BLE scan hits to BleExchangeHandler: every result, whether delivered singly or in a
 * batch, goes to connectToDevice in arrival order, and a scan failure becomes an error on the
 * handler's event sink.
 */
package app.media;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import io.flutter.plugin.common.EventChannel;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BleScanCallback extends ScanCallback {
    public final BleExchangeHandler manager;

    public BleScanCallback(BleExchangeHandler manager) {
        this.manager = manager;
    }

    @Override
    public final void onBatchScanResults(List results) {
        Intrinsics.checkNotNullParameter(results, "results");
        // Batch results are handled one at a time; an empty list does nothing.
        Iterator it = results.iterator();
        while (it.hasNext()) {
            this.manager.connectToDevice((ScanResult) it.next());
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        EventChannel.EventSink eventSink = this.manager.eventSink;
        // With no event sink attached the failure is dropped; the message carries the platform's
        // numeric scan error code.
        if (eventSink != null) {
            eventSink.error("ble_scan_failed", "BLE scan failed: " + errorCode, null);
        }
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.manager.connectToDevice(result);
    }
}
