/*
 * Bridges a Flutter app to Android Bluetooth LE: method calls on one channel start advertising,
 * start scanning or stop, and payloads from remote devices go back to Dart as events on a second
 * channel. Start requests first check that the adapter exists and is enabled, then check runtime
 * permissions; they either run a queued task at once or park it until MainActivity forwards the
 * permission answer. Advertising, scanning and GATT connections share flags, a seen-address set
 * and the client handle, and stop() resets all of them. The platform callbacks are single
 * instances built with this handler, so starting and stopping refer to the same objects.
 */
package app.media

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import com.localchat.app.local_chat.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID

class BleExchangeHandler(
    @JvmField val activity: MainActivity,
    messenger: BinaryMessenger
) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    @JvmField val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    @JvmField val serviceUuid = UUID.fromString("7a5d0001-1f7b-4e5e-9f3a-6f4a2ce51f5b")
    @JvmField val characteristicUuid = UUID.fromString("7a5d0002-1f7b-4e5e-9f3a-6f4a2ce51f5b")
    @JvmField val permissionRequestCode = 43018
    @JvmField var eventSink: EventChannel.EventSink? = null
    @JvmField var advertising = false
    @JvmField var scanning = false
    private var pendingResult: MethodChannel.Result? = null
    private var pendingCallback: (() -> Any?)? = null
    private var pendingPermissions: Array<String> = emptyArray()
    @JvmField var gattServer: BluetoothGattServer? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Insertion-ordered set of device addresses that already got a connection attempt; it lasts
     * until stop() clears it, so each device is tried once per session.
     */
    private val seenAddresses = linkedSetOf<String>()
    /**
     * Last accepted payload, at most 512 bytes when encoded.
     */
    @JvmField var payload: String = ""

    init {
        MethodChannel(messenger, "localchat/ble_exchange").setMethodCallHandler(this)
        EventChannel(messenger, "localchat/ble_exchange/events").setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startAdvertising" -> {
                val nextPayload = call.argument<String>("payload") ?: ""
                // Counts encoded bytes, not characters: 200 characters that each take 3 bytes make
                // 600 bytes and are rejected.
                if (nextPayload.toByteArray().size > 512) {
                    result.error(
                        "ble_payload_too_large",
                        "BLE connection payload must be 512 bytes or less.",
                        null
                    )
                    return
                }
                // Stored before the permission check, so the field keeps the new value even if
                // permission is later denied.
                payload = nextPayload
                // The task gets the same result object, and it is left to answer it, so this
                // branch does not reply on success.
                ensurePermissionThen(result, BleTask(0, this, result))
            }

            "startScanning" -> ensurePermissionThen(result, BleTask(1, this, result))
            "stop" -> {
                stop()
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    private fun ensurePermissionThen(result: MethodChannel.Result, action: () -> Any?) {
        val adapter = bluetoothManager.adapter
        // Fails fast before any permission prompt when there is no adapter or Bluetooth is off.
        if (adapter == null || !adapter.isEnabled) {
            result.error("ble_unavailable", "Bluetooth LE is not available or enabled.", null)
            return
        }
        // Permissions already held: the action runs synchronously on this call.
        if (hasBlePermissions()) {
            action()
            return
        }
        // From Android 12 the scan, advertise and connect permissions are requested at runtime
        // along with fine location; earlier versions need only location.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (permissions.isEmpty()) {
            result.error("ble_permission_denied", "Bluetooth permission is required.", null)
            return
        }
        // There is only one pending slot, so a second start during an open prompt is refused
        // instead of overwriting the first caller's result.
        if (pendingResult != null) {
            result.error(
                "ble_permission_active",
                "A Bluetooth permission request is already active.",
                null
            )
            return
        }
        pendingResult = result
        pendingCallback = action
        pendingPermissions = permissions
        // The answer arrives asynchronously through onRequestPermissionsResult, which consumes the
        // three fields set above.
        activity.requestPermissions(permissions, permissionRequestCode)
    }

    /** MainActivity forwards the answer to the request made above (code 43018). */
    fun onRequestPermissionsResult(grantResults: IntArray) {
        // Answers with no pending request are ignored.
        val result = pendingResult ?: return
        val callback = pendingCallback
        // The slot is cleared before the callback runs, so the callback or a later call can open a
        // new request.
        pendingResult = null
        pendingCallback = null
        // An empty array, which happens when the prompt is interrupted, counts as denial, as does
        // any single refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback?.invoke()
        } else {
            result.error("ble_permission_denied", "Bluetooth permission is required.", null)
        }
    }

    /**
     * Checks exactly the set that ensurePermissionThen requests for the same API level.
     */
    private fun hasBlePermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) ==
                PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) ==
                PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        }
    }

    fun startAdvertising() {
        val advertiser =
            bluetoothManager.adapter?.bluetoothLeAdvertiser
                ?: throw IllegalStateException("Bluetooth LE advertiser is not available.")
        // A repeat call is a no-op, but only after the advertiser lookup, which can still throw.
        if (advertising) return
        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
            .setConnectable(true)
            .build()
        // Only the service UUID is advertised, so scanners can filter on it.
        val data = AdvertiseData.Builder()
            .addServiceUuid(ParcelUuid(serviceUuid))
            .build()
        advertiser.startAdvertising(
            settings,
            data,
            advertiseCallback
        )
        // Set as soon as the request is made, before the callback reports whether advertising
        // actually started.
        advertising = true
    }

    fun connectToDevice(result: ScanResult) {
        val device = result.device ?: return
        val address = device.address ?: return
        if (!seenAddresses.add(address)) return
        // Only one client connection is kept: the previous handle is closed before a new one
        // replaces it.
        gatt?.close()
        gatt = device.connectGatt(
            activity,
            false,
            gattClientCallback
        )
    }

    private fun stop() {
        val adapter = bluetoothManager.adapter
        // Platform stop and close calls are made only when the adapter is on and permissions are
        // held; the local state below is reset in every case.
        if (adapter != null && adapter.isEnabled && hasBlePermissions()) {
            bluetoothManager.adapter?.bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
            bluetoothManager.adapter?.bluetoothLeScanner?.stopScan(scanCallback)
            gatt?.close()
            gattServer?.close()
        }
        advertising = false
        scanning = false
        gatt = null
        gattServer = null
        // Clearing lets the same devices be connected again after a restart.
        seenAddresses.clear()
    }

    /**
     * stopAdvertising and stopScan match the session by callback instance, so these are created
     * once and reused.
     */
    private val advertiseCallback: AdvertiseCallback = BleAdvertiseCallback(this)

    @JvmField val scanCallback: ScanCallback = BleScanCallback(this)

    @JvmField val gattServerCallback: BluetoothGattServerCallback = GattServerCallback(this)

    private val gattClientCallback: BluetoothGattCallback = GattClientCallback(this)

    /** Sends a payload read from a remote device; EventSink must be called on the main thread. */
    fun sendPayload(remotePayload: String) {
        runOnMain {
            // With no Dart listener the sink is null and the payload is dropped.
            eventSink?.success(
                mapOf("type" to "ble_payload", "data" to remotePayload)
            )
        }
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, and otherwise posts it
     * there.
     */
    private fun runOnMain(action: () -> Unit) {
        activity.runOnUiThread { action() }
    }
}
