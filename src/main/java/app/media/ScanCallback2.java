package app.media;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScanCallback2 extends ScanEndpointCallback {
    public final NearbyManager nearbyManager;

    public ScanCallback2(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onFound(String str, ScanEndpointInfo scanEndpointInfo) {
        Intrinsics.checkNotNullParameter(str, "endpointId");
        Intrinsics.checkNotNullParameter(scanEndpointInfo, "info");
        Pair[] entries = new Pair[4];
        entries[0] = new Pair("type", "peer_found");
        entries[1] = new Pair("endpointId", str);
        String name = scanEndpointInfo.getName();
        entries[2] = new Pair("name", name);
        Map metadata = MapsKt.mapOf(new Pair("provider", "huawei_nearby"));
        entries[3] = new Pair("metadata", metadata);
        Map event = MapsKt.mapOf(entries);
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onLost(String str) {
        Intrinsics.checkNotNullParameter(str, "endpointId");
        Map event = MapsKt.mapOf(new Pair[]{new Pair("type", "peer_lost"), new Pair("endpointId", str)});
        this.nearbyManager.sendEvent(event);
    }
}
