/*
 * Supplies a Nearby engine for the manager's activity on each invoke call: action 0 returns the
 * discovery engine and any other action value returns the transfer engine.
 */
package app.media;

import com.huawei.hms.nearby.Nearby;

import kotlin.jvm.functions.Function0;

public final class NearbyEngineSupplier implements Function0 {
    public final int action;
    public final NearbyManager nearbyManager;

    public NearbyEngineSupplier(NearbyManager nearbyManager, int action) {
        this.action = action;
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return Nearby.getDiscoveryEngine(this.nearbyManager.activity);
            default:
                return Nearby.getTransferEngine(this.nearbyManager.activity);
        }
    }
}
