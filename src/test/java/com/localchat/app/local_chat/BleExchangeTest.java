/*
 * Exercises the app's BLE exchange channel under Robolectric, with method calls going out on BLE
 * and results coming back either as replies or as events on EVENTS. Each test gets a fresh
 * activity whose adapter is switched on. grantPermissions() lets calls run at once, while send()
 * leaves the permission request pending so the test can answer it later through
 * StartMediaActions.answer and then pump the looper. Effects are read back through Robolectric
 * shadows of the advertiser, scanner, GATT clients and GATT server that the activity's bleExchange
 * opened.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.os.SystemClock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class BleExchangeTest {
    static final String BLE = "localchat/ble_exchange";
    /**
     * Payloads and scan failures arrive here, each as a [success, event] or [error, code, message,
     * details] list.
     */
    static final String EVENTS = "localchat/ble_exchange/events";

    MainActivity activity;
    Dart dart;
    BluetoothAdapter adapter;
    /**
     * Filled by the reply callbacks of send() in arrival order; stays empty while a permission
     * request holds a reply back.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void start() {
        // setup() drives the activity through its lifecycle, so its Flutter engine exists before
        // Dart reads the executor from it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
        adapter = StartBleActions.adapter(dart);
        // Availability checks pass by default; startAdvertisingRefusesLargePayloadsAndBluetoothOff
        // turns the adapter off to reach ble_unavailable.
        shadowOf(adapter).setEnabled(true);
        // A Flutter event channel emits nothing before its listen call, so this has to come before
        // any call that produces events.
        dart.listen(EVENTS);
    }

    void grantPermissions() {
        // With these granted, calls skip the permission request and dart.call gets its reply
        // within the same pump.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Sends a call whose reply may wait for the permission answer; the reply lands in replies. */
    void send(String method, Object arguments) {
        dart.send(BLE, method, arguments, (m, reply) -> replies.add(reply));
        // Unlike dart.call this does not wait for the reply, so a reply held by a pending
        // permission request simply does not appear yet.
        dart.pump(20);
    }

    ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    int advertisements() {
        // Drops back to 0 after stop, so it counts the advertisements still running.
        return shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount();
    }

    @Test
    public void startAdvertisingServesThePayloadFromTheAskedOffsetOnceAllowed() {
        // No permission has been granted, so the call raises a permission request instead of
        // replying.
        send("startAdvertising", Map.of("payload", "héllo wörld"));
        assertEquals(43018, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(), replies);

        StartMediaActions.answer(activity, new String[0], true);
        dart.pump(20);

        // Granting the request runs the held call, whose [success, null] reply is the first and
        // only one recorded.
        assertEquals(List.of(Arrays.asList("success", null)), replies);
        assertEquals(1, advertisements());
        assertEquals("héllo wörld", StartBleActions.readAsCentral(dart, "5C:11:22:33:44:01", 0));
        // The offset counts UTF-8 bytes: "hé" is 3 bytes.
        assertEquals("llo wörld", StartBleActions.readAsCentral(dart, "5C:11:22:33:44:01", 3));
    }

    @Test
    public void startScanningReadsEachAdvertisingPeripheralOnce() {
        grantPermissions();
        assertEquals(Arrays.asList("success", null), dart.call(BLE, "startScanning", null));

        // The same address is reported twice; one event and one GATT connection are expected, so
        // an already read peripheral is skipped.
        StartBleActions.advertisePeripheral(dart, "5C:11:22:33:44:02", "hello from Ana");
        dart.pump(20);
        StartBleActions.advertisePeripheral(dart, "5C:11:22:33:44:02", "hello from Ana");
        dart.pump(20);

        assertEquals(List.of(Arrays.asList("success", Map.of("type", "ble_payload", "data", "hello from Ana"))),
                dart.events(EVENTS));
        // Exactly one GATT client on the device shows that the second report did not connect
        // again.
        assertEquals(1, shadowOf(adapter.getRemoteDevice("5C:11:22:33:44:02")).getBluetoothGatts().size());
    }

    @Test
    public void stopEndsAdvertisingScanningAndConnections() {
        grantPermissions();
        dart.call(BLE, "startAdvertising", Map.of("payload", "hi"));
        dart.call(BLE, "startScanning", null);
        // Captured before stop, so the closed state is checked on the very server object that was
        // opened.
        BluetoothGattServer server = activity.bleExchange.gattServer;
        BluetoothDevice device = adapter.getRemoteDevice("5C:11:22:33:44:04");
        // The reported device makes the app connect as a client, which creates the GATT checked
        // after stop.
        deliverScanResult(device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        assertEquals(Arrays.asList("success", null), dart.call(BLE, "stop", null));

        assertEquals(0, advertisements());
        assertEquals(List.of(), scanner().getActiveScans());
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(shadowOf(server).isClosed());
    }

    @Test
    public void startAdvertisingRefusesLargePayloadsAndBluetoothOff() {
        grantPermissions();
        // 200 characters, 600 UTF-8 bytes.
        assertEquals("ble_payload_too_large",
                ((List<?>) dart.call(BLE, "startAdvertising", Map.of("payload", "€".repeat(200)))).get(1));

        // Permissions are already granted here, so this refusal comes from the adapter being off.
        shadowOf(adapter).setEnabled(false);
        assertEquals("ble_unavailable",
                ((List<?>) dart.call(BLE, "startAdvertising", Map.of("payload", "hi"))).get(1));
        // Neither refused call left an advertisement running.
        assertEquals(0, advertisements());
    }

    @Test
    public void refusedPermissionGivesAnErrorAndNoAdvertising() {
        send("startAdvertising", Map.of("payload", "hi"));
        // This second request arrives while the first is still waiting, so only it is answered, at
        // once, with ble_permission_active.
        send("startScanning", null);
        assertEquals(List.of(Arrays.asList("error", "ble_permission_active",
                "A Bluetooth permission request is already active.", null)), replies);

        // The denial answers the first call, which lands second in replies.
        StartMediaActions.answer(activity, new String[0], false);
        dart.pump(20);

        assertEquals("ble_permission_denied", ((List<?>) replies.get(1)).get(1));
        assertEquals(0, advertisements());
        // The GATT server is opened only after permission, so a denial leaves the field null.
        assertNull(activity.bleExchange.gattServer);
    }

    @Test
    public void scanFailureArrivesAsAnErrorEvent() {
        grantPermissions();
        dart.call(BLE, "startScanning", null);

        // The failure code is passed through into the message of an error event rather than a
        // reply.
        scanner().getActiveScans().get(0).scanCallback().onScanFailed(2);

        assertEquals(List.of(Arrays.asList("error", "ble_scan_failed", "BLE scan failed: 2", null)),
                dart.events(EVENTS));
    }

    @Test
    public void payloadReadOnABinderThreadIsSentOnTheMainThread() throws Exception {
        grantPermissions();
        dart.call(BLE, "startScanning", null);
        BluetoothDevice device = adapter.getRemoteDevice("5C:11:22:33:44:05");
        deliverScanResult(device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                activity.bleExchange.characteristicUuid, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        List<Thread> senders = new ArrayList<>();
        // Records the thread that delivers each event, to tell a direct send apart from one posted
        // to the main looper.
        dart.onEvent = (channel, event) -> senders.add(Thread.currentThread());

        // The read callback runs on a separate thread, and join waits for it, so anything it sent
        // directly would already be in senders.
        Thread binder = new Thread(() -> shadowOf(gatt).getGattCallback()
                .onCharacteristicRead(gatt, characteristic, "hey".getBytes(StandardCharsets.UTF_8), 0));
        binder.start();
        binder.join();
        // Nothing has been sent yet, so the callback only posted the event.
        assertEquals(List.of(), senders);
        // Idling the main looper runs the posted send on the main thread.
        dart.pump(20);

        assertEquals(List.of(Looper.getMainLooper().getThread()), senders);
        assertEquals(Arrays.asList("success", Map.of("type", "ble_payload", "data", "hey")),
                dart.events(EVENTS).get(0));
    }

    @Test
    public void serverAnswersOnlyItsCharacteristicAndReadsPastTheEndEmpty() {
        grantPermissions();
        dart.call(BLE, "startAdvertising", Map.of("payload", "hi"));
        BluetoothGattServer server = activity.bleExchange.gattServer;
        ShadowBluetoothGattServer shadow = shadowOf(server);
        BluetoothDevice central = adapter.getRemoteDevice("5C:11:22:33:44:06");

        // "hi" is 2 bytes, so offset 5 lies past the end and the read answers with an empty value.
        assertEquals("", StartBleActions.readAsCentral(dart, "5C:11:22:33:44:06", 5));
        // Clearing earlier responses leaves only the answer to the foreign characteristic for the
        // next assertion.
        shadow.clearResponses();
        shadow.getGattServerCallback().onCharacteristicReadRequest(central, 2, 0,
                new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_READ));
        // A read of a characteristic with another random UUID is answered with a null value.
        assertEquals(Arrays.asList((byte[]) null), shadow.getResponses());
    }

    /** The running scan reports a device advertising the exchange service; nothing answers its connection. */
    void deliverScanResult(BluetoothDevice device) {
        // The advertisement carries the exchange service UUID so the scan callback treats the
        // device as a peer; -50 is the signal strength and the timestamp uses the elapsed-realtime
        // clock in nanoseconds.
        scanner().getActiveScans().get(0).scanCallback().onScanResult(1, new ScanResult(device,
                StartBleActions.advertisement(activity.bleExchange.serviceUuid), -50,
                SystemClock.elapsedRealtimeNanos()));
    }
}
