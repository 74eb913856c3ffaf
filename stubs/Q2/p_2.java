// Stand-in for the Play services nearby lifecycle wrapper: passes each event on, and ends the client's pending request
// once the connection has a result or is gone.
package Q2;

import app.connections.ConnectionsClient;

import common.ConnectionDetails;
import connection.LifecycleCallback;
import resolution.StatusWrapper;
import result.BandwidthQuality;

public final class p_2 extends LifecycleCallback {
    public final ConnectionsClient client;
    public final LifecycleCallback callback;

    public p_2(ConnectionsClient client, LifecycleCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onInitiated(String endpointId, ConnectionDetails details) {
        callback.onInitiated(endpointId, details);
    }

    @Override
    public void onResult(String endpointId, StatusWrapper resolution) {
        client.clearPendingRequest(endpointId);
        callback.onResult(endpointId, resolution);
    }

    @Override
    public void onDisconnected(String endpointId) {
        client.forgetEndpoint(endpointId);
        callback.onDisconnected(endpointId);
    }

    @Override
    public void onBandwidthChanged(String endpointId, BandwidthQuality quality) {
        callback.onBandwidthChanged(endpointId, quality);
    }
}
