// Stand-in for the vendor core app, the host program the nearby SDK talks to. Its availability is what
// the host says about its package (installed, enabled, version); its API gateway answers the calls the
// base library writes (doWrite); its nearby engine service is NearbyEngine. When it lacks permissions the SDK asks
// for, its permission check answers with a PendingIntent to its permission activity.
package vendor.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.nearby.CompressionUtils;
import com.huawei.hms.nearby.StatusCode;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import tasks.TaskCompletionSource;

public final class CoreApp {
    /** The core app's package on the host. */
    public static final String PACKAGE = "vendor.core.app";
    /** Its nearby engine service. */
    public static final String ENGINE_SERVICE = "vendor.core.EngineService";
    public static final String ENGINE_ACTION = "vendor.core.nearby.ENGINE";
    public static final int MIN_VERSION = 40002300;
    /** The permissions its manifest asks for, and its activity that asks the user for them. */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION",
        "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
        "android.permission.BLUETOOTH_CONNECT"};
    public static final String PERMISSION_ACTIVITY = "vendor.core.PermissionActivity";

    private static final NearbyEngine ENGINE = new NearbyEngine();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CoreApp() {
    }

    public static NearbyEngine engine() {
        return ENGINE;
    }

    public static ComponentName engineComponent() {
        return new ComponentName(PACKAGE, ENGINE_SERVICE);
    }

    /**
     * 0 available, 1 not installed, 2 older than minVersion, 3 disabled.
     */
    public static int availability(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            if (info.applicationInfo != null && !info.applicationInfo.enabled) {
                return 3;
            }
            return info.getLongVersionCode() >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /**
     * The API gateway: answers one call with a response header and body through its doExecute.
     */
    public static void send(Context context, AnyClient client, TaskApiCall call, TaskCompletionSource source) {
        int availability = availability(context, MIN_VERSION);
        if (availability != 0) {
            reply(client, call, source, availability, availability, "vendor core app not available", null);
            return;
        }
        if (MessageGateway.handles(call.getUri())) {
            MessageGateway.get().send(context, client, call, source);
            return;
        }
        switch (call.getUri()) {
            case "nearby.getNearbyService":
                if (!ENGINE.isRunning()) {
                    reply(client, call, source, StatusCode.STATUS_INTERNAL_ERROR, StatusCode.STATUS_INTERNAL_ERROR,
                            "nearby service not running", null);
                    return;
                }
                Intent intent = new Intent(ENGINE_ACTION).setComponent(engineComponent());
                reply(client, call, source, 0, 0, null, intent);
                return;
            case "nearby.checkNearbyPermission":
                askPermissions(context, client, call, source);
                return;
            case "nearby.hmsCoreHeartBeat":
            default:
                reply(client, call, source, 0, 0, null, null);
        }
    }

    /** The answer comes back on the main thread after the call returns, as from another process. */
    private static void reply(AnyClient client, TaskApiCall call, TaskCompletionSource source, int statusCode,
                              int errorCode, String reason, Parcelable parcelable) {
        ResponseErrorCode response = new ResponseErrorCode(statusCode, errorCode, reason, parcelable);
        MAIN.post(() -> call.doExecute(client, response, null, source));
    }

    /**
     * The permission check: status 0 when the core app holds every permission asked; otherwise status 8107 with a
     * PendingIntent to its permission activity, which asks the user and answers with the granted and denied ones.
     */
    private static void askPermissions(Context context, AnyClient client, TaskApiCall call, TaskCompletionSource source) {
        ArrayList<String> missing = new ArrayList<>();
        for (JsonElement permission : JsonParser.parseString(CompressionUtils.decompress(call.getRequestJson()))
                .getAsJsonObject().getAsJsonArray("permissions")) {
            if (context.getPackageManager().checkPermission(permission.getAsString(), PACKAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission.getAsString());
            }
        }
        if (missing.isEmpty()) {
            reply(client, call, source, 0, 0, null, null);
            return;
        }
        Intent ask = new Intent().setClassName(PACKAGE, PERMISSION_ACTIVITY)
                .putExtra("permissions", missing.toArray(new String[0]));
        reply(client, call, source, StatusCode.STATUS_MISSING_HMS_CORE_PERMISSION_LOCATION, 0, "vendor core app lacks permissions",
                PendingIntent.getActivity(context, 0, ask, PendingIntent.FLAG_IMMUTABLE));
    }
}
