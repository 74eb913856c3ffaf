/*
 * Server side of the BLE exchange. It answers read requests for the handler's characteristic with
 * the handler's current payload as UTF-8 bytes, starting at the requested offset, and rejects
 * reads of anything else. Responses go through the handler's gattServer and are skipped when that
 * is null.
 */
package app.media;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.Arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class GattServerCallback extends BluetoothGattServerCallback {
    public final BleExchangeHandler manager;

    public GattServerCallback(BleExchangeHandler manager) {
        this.manager = manager;
    }

    @Override
    public final void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(characteristic, "characteristic");
        if (Intrinsics.areEqual(characteristic.getUuid(), this.manager.characteristicUuid)) {
            // The payload is encoded again on each request, so a long read split across several
            // offsets sees the payload as it stands at each request.
            byte[] bytes = this.manager.payload.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            // An offset at or past the end yields an empty value, not an error. Example: for the
            // 5-byte payload "hello", offset 3 returns "lo", while offset 5 returns nothing.
            if (offset >= bytes.length) {
                bytes = new byte[0];
            } else {
                int length = bytes.length;
                ArraysKt.copyOfRangeToIndexCheck(length, bytes.length);
                bytes = Arrays.copyOfRange(bytes, offset, length);
                Intrinsics.checkNotNullExpressionValue(bytes, "copyOfRange(...)");
            }
            BluetoothGattServer server = this.manager.gattServer;
            if (server != null) {
                // The response repeats the request's offset alongside the sliced bytes.
                server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, bytes);
            }
            return;
        }
        BluetoothGattServer server = this.manager.gattServer;
        if (server != null) {
            // Reads of any other characteristic get GATT_FAILURE and no value.
            server.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null);
        }
    }
}
