/*
 * Turns Nearby connection lifecycle callbacks into "connection_state" event maps posted through
 * NearbyChannelHandler.postToMainThread. An initiated connection reports awaiting_acceptance with
 * a four-digit code, a result reports connected or failed with the status message, and a
 * disconnect reports disconnected with no message entry.
 */
package app.media;

import app.nearby.NearbyChannelHandler;

import common.ConnectionDetails;
import connection.LifecycleCallback;
import resolution.StatusWrapper;

import com.google.android.gms.common.api.Status;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionLifecycleReporter extends LifecycleCallback {
    public final NearbyChannelHandler handler;

    public ConnectionLifecycleReporter(NearbyChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onInitiated(String endpointId, ConnectionDetails connectionInfo) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        // Four-digit code derived from the connection's bytes, shown for confirmation.
        int multiplier = 1;
        int code = 0;
        byte[] digest = connectionInfo.endpointInfo;
        // Rolling hash mod 9973 in which each byte is weighted by 31 raised to its position. For
        // bytes {1, 2}, code goes to 1, then to 2*31 + 1 = 63, shown as "0063". Signed bytes can
        // drive code negative, so Math.abs with %04d keeps four digits. Empty info gives "0000",
        // and intermediate products stay far below int overflow.
        for (byte value : digest) {
            int next = value * multiplier + code;
            multiplier = multiplier * 31 % 9973;
            code = next % 9973;
        }
        Pair[] keyValues = {new Pair("type", "connection_state"), new Pair("endpointId", endpointId), new Pair("state", "awaiting_acceptance"), new Pair("message", String.format(Locale.US, "%04d", Integer.valueOf(Math.abs(code))))};
        Map event = MapsKt.mapOf(keyValues);
        this.handler.postToMainThread(event);
    }

    @Override
    public final void onResult(String endpointId, StatusWrapper result) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Status status = (Status) result.b;
        // status.a() chooses between connected and failed, and status.b is passed through
        // unchanged as the message.
        Map event = MapsKt.mapOf(new Pair("type", "connection_state"), new Pair("endpointId", endpointId), new Pair("state", status.a() ? "connected" : "failed"), new Pair("message", status.b));
        this.handler.postToMainThread(event);
    }

    @Override
    public final void onDisconnected(String endpointId) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        this.handler.postToMainThread(MapsKt.mapOf(new Pair("type", "connection_state"), new Pair("endpointId", endpointId), new Pair("state", "disconnected")));
    }
}
