/*
 * Reports a lost discovery peer to Flutter as a map with type "peer_lost" and the endpoint id,
 * posted through the handler's main-thread dispatch.
 */
package app.media;

import app.nearby.NearbyChannelHandler;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PeerLostReporter {
    public final NearbyChannelHandler handler;

    public PeerLostReporter(NearbyChannelHandler handler) {
        this.handler = handler;
    }

    public final void sendPeerLost(String endpointId) {
        // A null endpoint id throws before any event is posted.
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Map map = MapsKt.mapOf(new Pair("type", "peer_lost"), new Pair("endpointId", endpointId));
        this.handler.postToMainThread(map);
    }
}
