package app.media;

import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;

import java.util.Map;

/**
 * Turns connection lifecycle callbacks into "connection_state" events keyed by endpointId.
 */
public final class ConnectionCallback extends ConnectCallback {
    public final NearbyManager nearbyManager;

    public ConnectionCallback(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onDisconnected(String str) {
        d5.h.e(str, "endpointId");
        Map event = S4.t_2.d(new R4.c_2[]{new R4.c_2("type", "connection_state"), new R4.c_2("endpointId", str), new R4.c_2("state", "disconnected")});
        this.nearbyManager.sendEvent(event);
    }

    /**
     * A new connection is reported as "awaiting_acceptance", and the "message" field carries the
     * remote endpoint's name rather than a status text.
     */
    @Override
    public final void onEstablish(String str, ConnectInfo connectInfo) {
        d5.h.e(str, "endpointId");
        d5.h.e(connectInfo, "info");
        R4.c_2[] entries = new R4.c_2[4];
        entries[0] = new R4.c_2("type", "connection_state");
        entries[1] = new R4.c_2("endpointId", str);
        entries[2] = new R4.c_2("state", "awaiting_acceptance");
        String endpointName = connectInfo.getEndpointName();
        entries[3] = new R4.c_2("message", endpointName);
        Map event = S4.t_2.d(entries);
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onResult(String str, ConnectResult connectResult) {
        d5.h.e(str, "endpointId");
        d5.h.e(connectResult, "result");
        // Only status code 0 counts as "connected"; every other code is reported as "failed", with
        // the status message attached.
        String state = connectResult.getStatus().getStatusCode() == 0 ? "connected" : "failed";
        R4.c_2[] entries = new R4.c_2[4];
        entries[0] = new R4.c_2("type", "connection_state");
        entries[1] = new R4.c_2("endpointId", str);
        entries[2] = new R4.c_2("state", state);
        String statusMessage = connectResult.getStatus().getStatusMessage();
        entries[3] = new R4.c_2("message", statusMessage);
        Map event = S4.t_2.d(entries);
        this.nearbyManager.sendEvent(event);
    }
}
