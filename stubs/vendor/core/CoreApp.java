// Stand-in for the vendor core app, the host program the nearby SDK talks to. Its availability is what
// the host says about its package (installed, enabled, version); its API gateway answers the calls the
// base library writes (doWrite); its nearby engine service is NearbyEngine.
package vendor.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

import tasks.TaskCompletionSource;

public final class CoreApp {
    /** The core app's package on the host. */
    public static final String PACKAGE = "vendor.core.app";
    /** Its nearby engine service. */
    public static final String ENGINE_SERVICE = "vendor.core.EngineService";
    public static final String ENGINE_ACTION = "vendor.core.nearby.ENGINE";
    public static final int MIN_VERSION = 40002300;

    private static final NearbyEngine ENGINE = new NearbyEngine();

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
                    reply(client, call, source, 8060, 8060, "nearby service not running", null);
                    return;
                }
                Intent intent = new Intent(ENGINE_ACTION).setComponent(engineComponent());
                reply(client, call, source, 0, 0, null, intent);
                return;
            case "nearby.checkNearbyPermission":
            case "nearby.hmsCoreHeartBeat":
            default:
                reply(client, call, source, 0, 0, null, null);
        }
    }

    private static void reply(AnyClient client, TaskApiCall call, TaskCompletionSource source, int statusCode,
                              int errorCode, String reason, Parcelable parcelable) {
        call.doExecute(client, new ResponseErrorCode(statusCode, errorCode, reason, parcelable), null, source);
    }
}
