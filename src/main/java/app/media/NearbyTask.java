package app.media;

import app.channel.TaskOutcomeReplier;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanOption;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tasks.Task;

/**
 * Runs one Nearby action on a stored manager and target. Later outcomes reach result through
 * the task's two listeners; an exception thrown during the call reports an action-specific error
 * code instead.
 */
public final class NearbyTask implements Function0 {
    public final int action;
    public final NearbyManager nearbyManager;
    public final String targetId;
    public final MethodChannel.Result result;

    public NearbyTask(NearbyManager nearbyManager, String targetId, MethodChannel.Result result, int action) {
        this.action = action;
        this.nearbyManager = nearbyManager;
        this.targetId = targetId;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        // 0: connect to an endpoint, 1: start scanning, otherwise: start broadcasting
        switch (this.action) {
            case 0: {
                // Catching Throwable turns failures from getDiscoveryEngine() or the request call
                // into an error result. getMessage() may be null, so the error message can be
                // null.
                try {
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    // Here targetId is the remote endpoint id. Connection events go to the same
                    // connectionCallback that broadcasting registers.
                    Task task = discoveryEngine.requestConnect(nearbyManager.localName, targetId, nearbyManager.connectionCallback);
                    // Each action registers its own replier code pair (13/14, 7/8, 9/10), so the
                    // listeners can tell which request they belong to.
                    task.addOnSuccessListener(new TaskOutcomeReplier(result, 13));
                    task.addOnFailureListener(new TaskOutcomeReplier(result, 14));
                } catch (Throwable e) {
                    result.error("huawei_nearby_connection_failed", e.getMessage(), null);
                }
                // Every branch returns the same value, including after an error was reported.
                return Unit.INSTANCE;
            }
            case 1: {
                try {
                    // Scanning and broadcasting both use POLICY_P2P; changing only one makes the
                    // two sides differ.
                    ScanOption option = new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build();
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    // For scanning, targetId is the service id, not an endpoint id.
                    Task task = discoveryEngine.startScan(targetId, nearbyManager.discoveryCallback, option);
                    task.addOnSuccessListener(new TaskOutcomeReplier(result, 7));
                    task.addOnFailureListener(new TaskOutcomeReplier(result, 8));
                } catch (Throwable e) {
                    result.error("huawei_nearby_discovery_failed", e.getMessage(), null);
                }
                return Unit.INSTANCE;
            }
            default: {
                try {
                    BroadcastOption option = new BroadcastOption.Builder().setPolicy(Policy.POLICY_P2P).build();
                    DiscoveryEngine discoveryEngine = nearbyManager.getDiscoveryEngine();
                    // For broadcasting, targetId is the service id and localName is the name peers
                    // see.
                    Task task = discoveryEngine.startBroadcasting(nearbyManager.localName, targetId, nearbyManager.connectionCallback, option);
                    task.addOnSuccessListener(new TaskOutcomeReplier(result, 9));
                    task.addOnFailureListener(new TaskOutcomeReplier(result, 10));
                } catch (Throwable e) {
                    result.error("huawei_nearby_advertise_failed", e.getMessage(), null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
