package app.media;

import app.channel.EventForwarder;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanOption;

/**
 * Runs one Nearby action on a stored manager and target. Later outcomes reach methodResult through
 * the task's two listeners; an exception thrown during the call reports an action-specific error
 * code instead.
 */
public final class NearbyTask implements c5.a_2 {
    public final int action;
    public final NearbyManager nearbyManager;
    public final String targetId;
    public final C4.r_2 methodResult;

    public NearbyTask(NearbyManager nearbyManager, String str, C4.r_2 methodResult, int i) {
        this.action = i;
        this.nearbyManager = nearbyManager;
        this.targetId = str;
        this.methodResult = methodResult;
    }

    @Override
    public final Object b() {
        // 0: connect to an endpoint, 1: start scanning, otherwise: start broadcasting
        switch (this.action) {
            case 0: {
                NearbyManager nearbyManager = this.nearbyManager;
                String str = this.targetId;
                C4.r_2 methodResult = this.methodResult;
                // Catching Throwable turns failures from getDiscoveryEngine() or the request call
                // into an error result. getMessage() may be null, so the error message can be
                // null.
                try {
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    // Here targetId is the remote endpoint id. Connection events go to the same
                    // connectCallback that broadcasting registers.
                    N3.e task = discoveryEngine.requestConnect(nearbyManager.localName, str, nearbyManager.connectCallback);
                    // Each action registers its own forwarder code pair (13/14, 7/8, 9/10), so the
                    // listeners can tell which request they belong to.
                    task.b(new EventForwarder(methodResult, 13));
                    task.a(new EventForwarder(methodResult, 14));
                } catch (Throwable e) {
                    String message = e.getMessage();
                    methodResult.error("huawei_nearby_connection_failed", message, null);
                }
                // Every branch returns the same value, including after an error was reported.
                return R4.i_2.a;
            }
            case 1: {
                NearbyManager nearbyManager = this.nearbyManager;
                String str = this.targetId;
                C4.r_2 methodResult = this.methodResult;
                try {
                    // Scanning and broadcasting both use POLICY_P2P; changing only one makes the
                    // two sides differ.
                    Policy policy = Policy.POLICY_P2P;
                    ScanOption option = new ScanOption.Builder().setPolicy(policy).build();
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    ScanCallback2 scanCallback2 = nearbyManager.discoveryCallback;
                    // For scanning, targetId is the service id, not an endpoint id.
                    N3.e task = discoveryEngine.startScan(str, scanCallback2, option);
                    task.b(new EventForwarder(methodResult, 7));
                    task.a(new EventForwarder(methodResult, 8));
                } catch (Throwable e) {
                    String message = e.getMessage();
                    methodResult.error("huawei_nearby_discovery_failed", message, null);
                }
                return R4.i_2.a;
            }
            default: {
                NearbyManager nearbyManager = this.nearbyManager;
                String str = this.targetId;
                C4.r_2 methodResult = this.methodResult;
                try {
                    Policy policy = Policy.POLICY_P2P;
                    BroadcastOption option = new BroadcastOption.Builder().setPolicy(policy).build();
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    // For broadcasting, targetId is the service id and localName is the name peers
                    // see.
                    N3.e task = discoveryEngine.startBroadcasting(nearbyManager.localName, str, nearbyManager.connectCallback, option);
                    task.b(new EventForwarder(methodResult, 9));
                    task.a(new EventForwarder(methodResult, 10));
                } catch (Throwable e) {
                    String message = e.getMessage();
                    methodResult.error("huawei_nearby_advertise_failed", message, null);
                }
                return R4.i_2.a;
            }
        }
    }
}
