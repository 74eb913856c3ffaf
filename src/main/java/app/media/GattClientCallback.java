/*
 * Client side of a one-shot BLE read. After a successful connection it discovers services, looks
 * up the handler's service and characteristic, and reads it once. A non-empty value is passed as
 * UTF-8 text to BleExchangeHandler.sendPayload when an event sink is attached. Every failure along
 * the way, and every completed read, closes the BluetoothGatt, so each connection serves a single
 * read. The two onCharacteristicRead overloads apply the same checks, because depending on the
 * Android version the platform delivers the value either inside the characteristic or as a
 * separate argument.
 */
package app.media;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class GattClientCallback extends BluetoothGattCallback {
    public final BleExchangeHandler manager;

    public GattClientCallback(BleExchangeHandler manager) {
        this.manager = manager;
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        // A failed read, or a read of any other characteristic, sends
        // nothing but still closes.
        if (status == BluetoothGatt.GATT_SUCCESS && Intrinsics.areEqual(characteristic.getUuid(), this.manager.characteristicUuid)) {
            byte[] value = characteristic.getValue();
            if (!(value == null || value.length == 0)) {
                if (manager.eventSink != null) {
                    manager.sendPayload(new String(value, Charsets.UTF_8));
                }
            }
        }
        // Closes after every read outcome, whether anything was sent or not.
        gatt.close();
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        // A non-success status closes the connection whatever the new state is.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.close();
        } else if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            // Only STATE_CONNECTED starts discovery; connecting and disconnecting states are
            // ignored, and STATE_DISCONNECTED closes.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        } else {
            gatt.close();
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.close();
            return;
        }
        BluetoothGattService service = gatt.getService(this.manager.serviceUuid);
        // A missing service and a missing characteristic both lead to close, so a device without
        // the exchange service is dropped right after discovery.
        BluetoothGattCharacteristic characteristic = service != null ? service.getCharacteristic(this.manager.characteristicUuid) : null;
        if (characteristic == null) {
            gatt.close();
        } else {
            // The outcome arrives in one of the onCharacteristicRead overloads, and both of them
            // close the connection.
            gatt.readCharacteristic(characteristic);
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        Intrinsics.checkNotNullParameter(gatt, "gatt");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        Intrinsics.checkNotNullParameter(value, "value");
        // Here the value arrives as an argument and is never null, so only emptiness needs
        // checking.
        if (status == BluetoothGatt.GATT_SUCCESS && Intrinsics.areEqual(characteristic.getUuid(), this.manager.characteristicUuid) && value.length != 0) {
            if (manager.eventSink != null) {
                manager.sendPayload(new String(value, Charsets.UTF_8));
            }
        }
        gatt.close();
    }
}
