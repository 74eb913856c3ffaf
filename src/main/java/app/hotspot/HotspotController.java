/*
 * Runs the local-only hotspot behind the local_chat/wifi_hotspot channel, with the activity, the
 * current reservation and one pending reply as shared state. startHotspot either starts at once
 * when the permission is already held, or parks its reply in pendingResult and asks the system.
 * The activity must then pass the answer to onRequestPermissionsResult, which clears the parked
 * reply before starting or failing. startLocalOnlyHotspot hands the reply to a HotspotCallback.
 * reservationInfo turns a reservation into the map of network name, passphrase and security type.
 */
package app.hotspot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.media.HotspotCallback;
import app.media.HotspotCredentials;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Opens a local-only hotspot on local_chat/wifi_hotspot: startHotspot asks for the permission the platform needs,
 * then starts it and replies its network (HotspotCallback answers); stopHotspot closes the reservation.
 */
public final class HotspotController implements MethodChannel.MethodCallHandler {
    /**
     * onRequestPermissionsResult takes no request code, so the activity has to match this value
     * itself before forwarding.
     */
    public static final int REQUEST_CODE = 43024;
    // SoftApConfiguration's security types, by number.
    private static final String[] SECURITY_TYPES = {"OPEN", "WPA2_PSK", "WPA3_SAE_TRANSITION", "WPA3_SAE",
            "WPA3_OWE_TRANSITION", "WPA3_OWE"};

    public final Activity activity;
    /**
     * Null means no hotspot is held; stopHotspot closes it and sets it back to null.
     */
    public WifiManager.LocalOnlyHotspotReservation reservation;
    /**
     * While this is non-null a permission dialog is open, and start refuses any further request.
     */
    public MethodChannel.Result pendingResult;

    public HotspotController(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannel(messenger, "local_chat/wifi_hotspot").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "startHotspot" -> start(result);
            case "stopHotspot" -> {
                // With no reservation, stopHotspot still replies success, so calling it twice does
                // no harm.
                if (reservation != null) {
                    reservation.close();
                    reservation = null;
                }
                result.success(null);
            }
            default -> result.notImplemented();
        }
    }

    // Android 13 asks for nearby Wi-Fi devices; older versions for fine location.
    public static String requiredPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.NEARBY_WIFI_DEVICES
                : Manifest.permission.ACCESS_FINE_LOCATION;
    }

    void start(MethodChannel.Result result) {
        // WifiManager.startLocalOnlyHotspot exists only from API 26, so older devices get an error
        // reply instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result.error("hotspot_unsupported", "A local-only hotspot requires Android 8 or newer.", null);
            return;
        }
        if (activity.checkSelfPermission(requiredPermission()) == PackageManager.PERMISSION_GRANTED) {
            startLocalOnlyHotspot(result);
            return;
        }
        // Only one request may be pending; a second caller gets an error instead of replacing it.
        if (pendingResult != null) {
            result.error("hotspot_permission_active", "A hotspot permission request is already active.", null);
            return;
        }
        pendingResult = result;
        activity.requestPermissions(new String[] {requiredPermission()}, REQUEST_CODE);
    }

    /** MainActivity forwards the answer to REQUEST_CODE here. */
    public void onRequestPermissionsResult(int[] grantResults) {
        // The field is cleared before anything else, so a repeated or late answer finds null and
        // returns without replying twice.
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        if (result == null) {
            return;
        }
        // The platform gives empty arrays when the dialog is interrupted, and that case is treated
        // as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocalOnlyHotspot(result);
        } else {
            result.error("hotspot_permission_denied", "Permission to open a hotspot was denied.", null);
        }
    }

    void startLocalOnlyHotspot(MethodChannel.Result result) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // The main-looper handler makes the callback run on the main thread, where Flutter
            // expects replies to be sent.
            wifi.startLocalOnlyHotspot(new HotspotCallback(this, result), new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            // The system refuses at once when location is off or tethering is on.
            result.error("hotspot_failed", String.valueOf(e.getMessage()), null);
        }
    }

    /** {ssid, password, securityType} of the reservation's network. */
    public static Map<String, String> reservationInfo(WifiManager.LocalOnlyHotspotReservation reservation) {
        HotspotCredentials credentials = credentials(reservation);
        return MapsKt.mapOf(new Pair<>("ssid", credentials.ssid), new Pair<>("password", credentials.password),
                new Pair<>("securityType", credentials.securityType));
    }

    @SuppressWarnings("deprecation")
    static HotspotCredentials credentials(WifiManager.LocalOnlyHotspotReservation reservation) {
        // From Android 11 the reservation exposes a SoftApConfiguration; older versions only offer
        // the deprecated WifiConfiguration, hence the warning suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration config = reservation.getSoftApConfiguration();
            int type = config.getSecurityType();
            // For example type 1 maps to "WPA2_PSK", while a type outside the table, such as 7 or
            // a negative one, is sent as its number, "7".
            return new HotspotCredentials(config.getSsid(), config.getPassphrase(),
                    type >= 0 && type < SECURITY_TYPES.length ? SECURITY_TYPES[type] : String.valueOf(type));
        }
        WifiConfiguration config = reservation.getWifiConfiguration();
        // On older versions only WPA2_PSK is recognised, so any other key management is reported
        // as "OPEN".
        return new HotspotCredentials(config.SSID, config.preSharedKey,
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK) ? "WPA2_PSK" : "OPEN");
    }
}
