/*
 * Turns Nearby connection callbacks into event maps passed to the shared NearbyManager's
 * sendEvent. Every event has type "connection_state", the endpoint id and a state:
 * "awaiting_acceptance" while a connection is being established, "connected" or "failed" on its
 * result, and "disconnected" when it is lost. The first two also carry a message, holding either
 * the remote endpoint name or the status message.
 */
package app.media;

import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionCallback extends ConnectCallback {
    public final NearbyManager nearbyManager;

    public ConnectionCallback(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onDisconnected(String endpointId) {
        // Kotlin's null check throws before any event is built, so a null id never reaches
        // sendEvent.
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Map event = MapsKt.mapOf(new Pair[]{new Pair("type", "connection_state"), new Pair("endpointId", endpointId), new Pair("state", "disconnected")});
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onEstablish(String endpointId, ConnectInfo info) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(info, "info");
        Pair[] entries = new Pair[4];
        entries[0] = new Pair("type", "connection_state");
        entries[1] = new Pair("endpointId", endpointId);
        entries[2] = new Pair("state", "awaiting_acceptance");
        String endpointName = info.getEndpointName();
        // The remote side's endpoint name travels in the message field, not a status text.
        entries[3] = new Pair("message", endpointName);
        Map event = MapsKt.mapOf(entries);
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onResult(String endpointId, ConnectResult result) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(result, "result");
        // Only STATUS_SUCCESS yields "connected"; every other code reports "failed", with the
        // status message added below.
        String state = result.getStatus().getStatusCode() == StatusCode.STATUS_SUCCESS ? "connected" : "failed";
        Pair[] entries = new Pair[4];
        entries[0] = new Pair("type", "connection_state");
        entries[1] = new Pair("endpointId", endpointId);
        entries[2] = new Pair("state", state);
        String statusMessage = result.getStatus().getStatusMessage();
        entries[3] = new Pair("message", statusMessage);
        Map event = MapsKt.mapOf(entries);
        this.nearbyManager.sendEvent(event);
    }
}
