package app.media;

import com.huawei.hms.nearby.Nearby;

/**
 * Action 0 returns the discovery engine and any other value returns the transfer engine, both for
 * the manager's context.
 */
public final class IntentManager implements c5.a_2 {
    public final int action;
    public final NearbyManager nearbyManager;

    public IntentManager(NearbyManager nearbyManager, int i) {
        this.action = i;
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final Object b() {
        switch (this.action) {
            case 0:
                return Nearby.getDiscoveryEngine(this.nearbyManager.context);
            default:
                return Nearby.getTransferEngine(this.nearbyManager.context);
        }
    }
}
