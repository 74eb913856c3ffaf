/*
 * Turns vendor scan callbacks into event maps and passes them to the manager's sendEvent. A found
 * peer yields type "peer_found", its endpoint id, its advertised name and a metadata map whose
 * provider is "huawei_nearby", which tells listeners which stack found it. A lost peer yields only
 * type "peer_lost" and the endpoint id, so listeners must match it to the earlier event by
 * endpoint id.
 */
package app.media;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PeerScanCallback extends ScanEndpointCallback {
    public final NearbyManager nearbyManager;

    public PeerScanCallback(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onFound(String endpointId, ScanEndpointInfo info) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(info, "info");
        Pair[] entries = new Pair[4];
        entries[0] = new Pair("type", "peer_found");
        entries[1] = new Pair("endpointId", endpointId);
        String name = info.getName();
        entries[2] = new Pair("name", name);
        Map metadata = MapsKt.mapOf(new Pair("provider", "huawei_nearby"));
        entries[3] = new Pair("metadata", metadata);
        Map event = MapsKt.mapOf(entries);
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onLost(String endpointId) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Map event = MapsKt.mapOf(new Pair[]{new Pair("type", "peer_lost"), new Pair("endpointId", endpointId)});
        this.nearbyManager.sendEvent(event);
    }
}
