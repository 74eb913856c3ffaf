package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Runs an action once the nearby runtime permissions are granted. When some are missing it asks for
 * them with requestCode and keeps the reply and the action until MainActivity forwards the answer.
 */
public final class NearbyPermissionHelper {
    public final Activity activity;
    public final int requestCode;
    public final String tag;
    public final String deniedMessage;
    public MethodChannel.Result pendingResult;
    public Function0 pendingAction;

    public NearbyPermissionHelper(Activity activity, int requestCode, String tag, String deniedMessage) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.tag = tag;
        this.deniedMessage = deniedMessage;
    }

    // Android 12 gives scanning, advertising and connecting their own permissions; Android 13 adds
    // nearby Wi-Fi devices. Older versions need location only.
    public static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    }

    public ArrayList missingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : requiredPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void request(MethodChannel.Result result, Function0 action) {
        ArrayList<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            action.invoke();
            return;
        }
        // Only one request may be pending; a second caller gets an error instead of replacing it.
        if (pendingResult != null) {
            result.error(tag + "_permission_active", "A nearby permission request is already active.", null);
            return;
        }
        pendingResult = result;
        pendingAction = action;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || pendingResult == null) {
            return;
        }
        MethodChannel.Result result = pendingResult;
        Function0 action = pendingAction;
        pendingResult = null;
        pendingAction = null;
        if (missingPermissions().isEmpty()) {
            action.invoke();
        } else {
            result.error(tag + "_permission_denied", deniedMessage, missingPermissions());
        }
    }
}
