package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import app.media.BleExchangeHandler;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Host actions of the BLE exchange: the Bluetooth switch and remote BLE devices (through Robolectric's Bluetooth
 * shadows and the framework callbacks).
 *   bluetooth on|off                    turns the adapter on or off
 *   ble-peripheral ADDRESS TEXT...      a remote peripheral advertises the exchange service; when connected it serves
 *                                       TEXT under the exchange characteristic
 *   ble-central ADDRESS [OFFSET]        a remote central finds our advertisement and reads our characteristic
 */
final class StartBleActions {
    private StartBleActions() {
    }

    static void register(Map<String, Start.Action> actions) {
        actions.put("bluetooth", (dart, args) -> shadowOf(adapter(dart)).setEnabled("on".equals(args[1])));
        actions.put("ble-peripheral", (dart, args) -> advertisePeripheral(dart, args[1],
                String.join(" ", Arrays.copyOfRange(args, 2, args.length))));
        actions.put("ble-central", (dart, args) -> Start.print("ble-central " + args[1] + " read "
                + readAsCentral(dart, args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0)));
    }

    static BluetoothAdapter adapter(Dart dart) {
        return dart.activity.getSystemService(BluetoothManager.class).getAdapter();
    }


    /**
     * A remote peripheral starts advertising the exchange service. Running scans whose filters match get its scan
     * result, later scans find it too. A connection to it is answered as a peripheral would, a moment later: it
     * connects, offers the service on discovery and serves the text on reads.
     */
    static void advertisePeripheral(Dart dart, String address, String text) {
        BleExchangeHandler ble = dart.activity.bleExchange;
        BluetoothAdapter adapter = adapter(dart);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothGattService service =
                new BluetoothGattService(ble.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(ble.characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(text.getBytes(StandardCharsets.UTF_8));
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(address);
        }));
        ScanResult result = new ScanResult(device, advertisement(ble.serviceUuid), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                    || scan.scanFilters().stream().anyMatch(filter -> filter.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** The advertising packet of a peripheral: its flags and the complete list of its 128-bit service UUIDs. */
    static ScanRecord advertisement(UUID serviceUuid) {
        ByteBuffer bytes = ByteBuffer.allocate(3 + 18).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(new byte[] {2, 0x01, 0x06, 17, 0x07});
        bytes.putLong(serviceUuid.getLeastSignificantBits()).putLong(serviceUuid.getMostSignificantBits());
        return ScanRecord.parseFromBytes(bytes.array());
    }

    /**
     * A remote central that scans for the exchange service finds our advertisement and reads our characteristic from
     * the given offset; gives the text it got, or what kept it from reading.
     */
    static String readAsCentral(Dart dart, String address, int offset) {
        BleExchangeHandler ble = dart.activity.bleExchange;
        BluetoothAdapter adapter = adapter(dart);
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        AdvertiseData advertised = advertiser.getLastAdvertisingData();
        BluetoothGattServer server = ble.gattServer;
        if (advertiser.getAdvertisementRequestCount() == 0 || server == null
                || !advertised.getServiceUuids().contains(new ParcelUuid(ble.serviceUuid))) {
            return "nothing (no advertisement of the service)";
        }
        BluetoothGattCharacteristic characteristic =
                server.getService(ble.serviceUuid).getCharacteristic(ble.characteristicUuid);
        ShadowBluetoothGattServer shadow = shadowOf(server);
        shadow.clearResponses();
        shadow.getGattServerCallback()
                .onCharacteristicReadRequest(adapter.getRemoteDevice(address), 1, offset, characteristic);
        return shadow.getResponses().isEmpty() ? "nothing (no response)"
                : new String(shadow.getResponses().get(0), StandardCharsets.UTF_8);
    }
}
