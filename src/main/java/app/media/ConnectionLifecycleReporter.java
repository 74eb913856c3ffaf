package app.media;

import A2.I_2;

import app.nearby.NearbyChannelHandler;

import com.google.android.gms.common.api.Status;

import java.util.Locale;
import java.util.Map;

/**
 * Turns connection lifecycle callbacks into "connection_state" maps posted through the handler.
 */
public final class ConnectionLifecycleReporter extends T2.b_2 {
    public final NearbyChannelHandler sink;

    public ConnectionLifecycleReporter(NearbyChannelHandler nearbyChannelHandler) {
        this.sink = nearbyChannelHandler;
    }

    @Override
    public final void b(String endpointId, I_2 connectionInfo) {
        d5.h.e(endpointId, "endpointId");
        // Four-digit code derived from the connection's bytes, shown for confirmation.
        int multiplier = 1;
        int code = 0;
        byte[] digest = (byte[]) connectionInfo.b;
        for (byte value : digest) {
            // Bytes are signed, so next and code can go negative; Java % keeps the sign, and abs
            // folds it back. All magnitudes stay below 9973, so nothing overflows and the code
            // fits four digits. For example, bytes {1, 2} give 1, then 2*31+1 = 63, shown as
            // "0063". Empty input shows "0000".
            int next = value * multiplier + code;
            multiplier = multiplier * 31 % 9973;
            code = next % 9973;
        }
        R4.c_2[] keyValues = {new R4.c_2("type", "connection_state"), new R4.c_2("endpointId", endpointId), new R4.c_2("state", "awaiting_acceptance"), new R4.c_2("message", String.format(Locale.US, "%04d", Integer.valueOf(Math.abs(code))))};
        Map mapD = S4.t_2.d(keyValues);
        this.sink.postToMainThread(mapD);
    }

    @Override
    public final void c(String endpointId, L4.C_2 result) {
        d5.h.e(endpointId, "endpointId");
        Status status = (Status) result.b;
        // Every unsuccessful outcome is reported as "failed", with status.b as the message.
        Map mapD = S4.t_2.d(new R4.c_2("type", "connection_state"), new R4.c_2("endpointId", endpointId), new R4.c_2("state", status.a() ? "connected" : "failed"), new R4.c_2("message", status.b));
        this.sink.postToMainThread(mapD);
    }

    @Override
    public final void d(String endpointId) {
        d5.h.e(endpointId, "endpointId");
        // A disconnect event carries no message key.
        this.sink.postToMainThread(S4.t_2.d(new R4.c_2("type", "connection_state"), new R4.c_2("endpointId", endpointId), new R4.c_2("state", "disconnected")));
    }
}
