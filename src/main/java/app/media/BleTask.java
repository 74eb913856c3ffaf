/*
 * Runs one of three actions in invoke, chosen by mode. Mode 0 opens a GATT server the first time,
 * starts advertising and answers the Flutter result. Mode 1 starts a low-latency BLE scan that is
 * filtered on the service UUID. Any other mode checks a list of entries against the camera's
 * supported stream use cases and returns a Boolean. Modes 0 and 1 return Unit, and they report
 * failures through the result rather than by throwing.
 */
package app.media;

import E.T0_2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.ParcelUuid;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import r.h0_2;
import r.j0_2;

public final class BleTask implements Function0 {
    /**
     * Picks the action: 0 advertise, 1 scan, any other value the use-case check.
     */
    public final int mode;
    /**
     * target and data are cast per mode: BleExchangeHandler and MethodChannel.Result for modes 0
     * and 1, j0_2 and a List otherwise.
     */
    public final Object target;
    public final Object data;

    public BleTask(int mode, Object target, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        final Unit unit = Unit.INSTANCE;
        boolean b = false;
        switch (mode) {
            default: {
                final j0_2 camera = (j0_2) target;
                final List list = (List) data;

                s.j_2 characteristics = camera.m;
                E.g_2 streamSpec = h0_2.a;
                Intrinsics.checkNotNullParameter(characteristics, "characteristicsCompat");
                // Below API 33 the check answers false without reading any characteristics.
                if (Build.VERSION.SDK_INT < 33) {
                    return false;
                }
                final long[] availableStreamUseCases = (long[]) characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                // A null or empty use-case array leaves b false, so the answer is false even when
                // the list is empty.
                if (availableStreamUseCases != null && availableStreamUseCases.length != 0) {
                    // Boxing the supported use cases into a set gives a constant-time lookup for
                    // each entry.
                    final HashSet<Long> set = new HashSet<Long>();
                    for (final long longValue : availableStreamUseCases) {
                        set.add(Long.valueOf(longValue));
                    }
                    final Iterator iterator = list.iterator();

                    // True only when every entry's use case is supported
                    Object value;
                    // The loop returns true once the iterator runs out, and stops with b still
                    // false at the first entry whose c.a() is not in the set. Example: with
                    // supported {1, 4}, entries 1 and 4 give true, entries 1 and 3 give false, and
                    // an empty list gives true.
                    do {
                        if (!iterator.hasNext()) {
                            b = true;
                            break;
                        }
                        value = iterator.next();
                    } while (set.contains(((T0_2)value).c.a()));
                }
                return b;
            }
            case 1: {
                final var ble = (BleExchangeHandler) target;
                final var result = (MethodChannel.Result) data;
                // A missing adapter or scanner is answered with ble_unavailable instead of
                // throwing.
                final var bleAdapter = ble.bluetoothManager.getAdapter();
                var scanner = bleAdapter == null ? null : bleAdapter.getBluetoothLeScanner();
                if (scanner == null) {
                    result.error("ble_unavailable", "Bluetooth LE scanner is not available.", null);
                    return unit;
                }
                // A second start while a scan is already running counts as success, so
                // scanCallback is not registered twice.
                if (ble.scanning) {
                    result.success(null);
                    return unit;
                }
                try {
                    // Only advertisements that carry serviceUuid are passed to scanCallback.
                    final var filters = CollectionsKt.listOf(
                            new ScanFilter.Builder().setServiceUuid(new ParcelUuid(ble.serviceUuid)).build());
                    final var settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                    scanner.startScan(filters, settings, ble.scanCallback);
                    // The flag is set only after startScan returns, so a start that throws leaves
                    // scanning false and is reported as ble_scan_failed.
                    ble.scanning = true;
                    result.success(null);
                } catch (final Throwable error) {
                    result.error("ble_scan_failed", error.getMessage(), null);
                }
                return unit;
            }

            case 0: {
                final var ble = (BleExchangeHandler) target;
                final var result = (MethodChannel.Result) data;
                // Any throwable raised during server setup or startAdvertising becomes a
                // ble_advertise_failed error reply.
                try {
                    // The server is built once and then reused; later calls only start advertising
                    // again.
                    if (ble.gattServer == null) {
                        final var characteristic = new BluetoothGattCharacteristic(
                                ble.characteristicUuid,
                                BluetoothGattCharacteristic.PROPERTY_READ,
                                BluetoothGattCharacteristic.PERMISSION_READ);
                        final var service = new BluetoothGattService(
                                ble.serviceUuid,
                                BluetoothGattService.SERVICE_TYPE_PRIMARY);
                        service.addCharacteristic(characteristic);
                        final var server = ble.bluetoothManager.openGattServer(ble.activity, ble.gattServerCallback);
                        server.addService(service);
                        // The server is stored only after addService succeeds, so a failure leaves
                        // gattServer null and the next call rebuilds it.
                        ble.gattServer = server;
                    }
                    ble.startAdvertising();
                    // Success is sent as soon as startAdvertising returns without throwing.
                    result.success(null);
                } catch (final Throwable error) {
                    result.error("ble_advertise_failed", error.getMessage(), null);
                }
                return unit;
            }
        }
    }
}
