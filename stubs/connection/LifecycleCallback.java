// Stand-in for Play services nearby's ConnectionLifecycleCallback.
package connection;

import common.ConnectionDetails;
import resolution.StatusWrapper;
import result.BandwidthQuality;

public abstract class LifecycleCallback {
    public abstract void onInitiated(String endpointId, ConnectionDetails details);

    public abstract void onResult(String endpointId, StatusWrapper resolution);

    public abstract void onDisconnected(String endpointId);

    public void onBandwidthChanged(String endpointId, BandwidthQuality quality) {
    }
}
