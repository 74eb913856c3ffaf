package app.media;

import O2.f6;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.Arrays;

/**
 * Server side: answers reads of the configured characteristic with the manager's payload text.
 */
public final class GattServerCallback extends BluetoothGattServerCallback {
    public final BleExchangeHandler manager;

    public GattServerCallback(BleExchangeHandler bleExchangeHandler) {
        this.manager = bleExchangeHandler;
    }

    @Override
    public final void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        d5.h.e(device, "device");
        d5.h.e(characteristic, "characteristic");
        if (d5.h.a(characteristic.getUuid(), this.manager.characteristicUuid)) {
            byte[] bytes = this.manager.payload.getBytes(j5.a_2.a);
            d5.h.d(bytes, "getBytes(...)");
            // The response starts at the requested offset, so a client reading in chunks gets the
            // rest each time. For example, a 30-byte payload at offset 22 returns 8 bytes. An
            // offset at or past the end returns an empty array rather than failing.
            if (offset >= bytes.length) {
                bytes = new byte[0];
            } else {
                int length = bytes.length;
                f6.a(length, bytes.length);
                bytes = Arrays.copyOfRange(bytes, offset, length);
                d5.h.d(bytes, "copyOfRange(...)");
            }
            BluetoothGattServer bluetoothGattServer = this.manager.gattServer;
            // With no server the request goes unanswered.
            if (bluetoothGattServer != null) {
                bluetoothGattServer.sendResponse(device, requestId, 0, offset, bytes);
            }
            return;
        }
        BluetoothGattServer bluetoothGattServer2 = this.manager.gattServer;
        if (bluetoothGattServer2 != null) {
            // Reads of any other characteristic get GATT_FAILURE (257) and no value.
            bluetoothGattServer2.sendResponse(device, requestId, 257, offset, (byte[]) null);
        }
    }
}
