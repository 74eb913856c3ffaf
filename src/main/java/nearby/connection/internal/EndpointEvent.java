/*
 * Sends one endpoint-level callback chosen by kind: 0 sends a result whose status is built from
 * code 13, 1 sends a disconnect, and any other kind sends a peer-lost report to a
 * PeerLostReporter.
 */
package nearby.connection.internal;

import connection.LifecycleCallback;
import core.ListenerNotifier;
import app.media.PeerLostReporter;
import resolution.StatusWrapper;

public final class EndpointEvent extends ListenerNotifier {

    public final int kind;
    public final String endpointId;

    public EndpointEvent(String endpointId, int kind) {
        this.kind = kind;
        this.endpointId = endpointId;
    }

    @Override
    public final void notifyListener(Object obj) {
        if (kind == 0) {
            LifecycleCallback endpointCallback = (LifecycleCallback) obj;
            // releaseAll in ConnectionLifecycleListenerStub sends this for each endpoint that is
            // still pending.
            endpointCallback.onResult(endpointId, new StatusWrapper(11, StatusFactory.fromCode(13)));
        } else if (kind == 1) {
            LifecycleCallback endpointCallback = (LifecycleCallback) obj;
            endpointCallback.onDisconnected(endpointId);
        } else {
            ((PeerLostReporter) obj).sendPeerLost(endpointId);
        }
    }
}
