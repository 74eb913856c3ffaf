package app.media;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

import java.util.Map;

public final class ScanCallback2 extends ScanEndpointCallback {
    public final NearbyManager nearbyManager;

    public ScanCallback2(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onFound(String str, ScanEndpointInfo scanEndpointInfo) {
        d5.h.e(str, "endpointId");
        d5.h.e(scanEndpointInfo, "info");
        R4.c_2[] entries = new R4.c_2[4];
        entries[0] = new R4.c_2("type", "peer_found");
        entries[1] = new R4.c_2("endpointId", str);
        String name = scanEndpointInfo.getName();
        entries[2] = new R4.c_2("name", name);
        Map metadata = S4.t_2.c(new R4.c_2("provider", "huawei_nearby"));
        entries[3] = new R4.c_2("metadata", metadata);
        Map event = S4.t_2.d(entries);
        this.nearbyManager.sendEvent(event);
    }

    @Override
    public final void onLost(String str) {
        d5.h.e(str, "endpointId");
        Map event = S4.t_2.d(new R4.c_2[]{new R4.c_2("type", "peer_lost"), new R4.c_2("endpointId", str)});
        this.nearbyManager.sendEvent(event);
    }
}
