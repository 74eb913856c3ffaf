package app.media;

import app.nearby.NearbyChannelHandler;

import java.util.Map;

public final class PeerLostReporter {
    public final NearbyChannelHandler sink;

    public PeerLostReporter(NearbyChannelHandler nearbyChannelHandler) {
        this.sink = nearbyChannelHandler;
    }

    /**
     * The event carries only the type and the endpoint id.
     */
    public final void sendPeerLost(String endpointId) {
        d5.h.e(endpointId, "endpointId");
        Map map = S4.t_2.d(new R4.c_2("type", "peer_lost"), new R4.c_2("endpointId", endpointId));
        this.sink.postToMainThread(map);
    }
}
