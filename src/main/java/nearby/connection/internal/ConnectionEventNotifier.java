/*
 * Delivers one parsed connection or discovery event to a listener, and type picks both the
 * payload's class and the listener's class. Types 0 to 2 go to a LifecycleCallback, types 3 to 5
 * go to a PeerLostReporter, and any other type goes to a TransferProgressReporter as a transfer
 * update. If the payload or listener has the wrong class for its type, the cast fails with a
 * ClassCastException. Peer-found events become maps that are posted through the reporter's
 * NearbyChannelHandler.
 */
package nearby.connection.internal;

import common.ConnectionDetails;
import connection.LifecycleCallback;
import core.ListenerNotifier;
import app.nearby.NearbyChannelHandler;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import parcel.ParcelableBase;
import app.media.PeerLostReporter;
import app.media.TransferProgressReporter;
import result.BandwidthQuality;

import java.util.Map;

public final class ConnectionEventNotifier extends ListenerNotifier {

    /**
     * Selects the branch in notifyListener; ConnectionLifecycleListenerStub uses 0 for initiated,
     * 1 for disconnected and 2 for a bandwidth change.
     */
    public final int type;
    public final ParcelableBase payload;

    public ConnectionEventNotifier(ParcelableBase payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void notifyListener(Object obj) {
        if (type == 0) {
            ConnectionInitiatedParams initiated = (ConnectionInitiatedParams) this.payload;
            LifecycleCallback lifecycleCallback = (LifecycleCallback) obj;
            // The endpoint info and the incoming flag are wrapped into ConnectionDetails and
            // passed with the endpoint id.
            lifecycleCallback.onInitiated(initiated.endpointId, new ConnectionDetails(initiated.endpointInfo, initiated.incoming));
        } else if (type == 1) {
            DisconnectedParams disconnected = (DisconnectedParams) this.payload;
            LifecycleCallback lifecycleCallback = (LifecycleCallback) obj;
            lifecycleCallback.onDisconnected(disconnected.endpointId);
        } else if (type == 2) {
            BandwidthChangedParams bandwidthChanged = (BandwidthChangedParams) this.payload;
            LifecycleCallback lifecycleCallback = (LifecycleCallback) obj;
            // Only the endpoint id comes from the payload; the quality object is built from the
            // constant 10 every time.
            lifecycleCallback.onBandwidthChanged(bandwidthChanged.endpointId, new BandwidthQuality(10));
        } else if (type == 3) {
            PeerLostReporter reporter = (PeerLostReporter) obj;
            PeerUpdateParams params = (PeerUpdateParams) this.payload;

            params.getClass();
            params.getClass();
        } else if (type == 4) {
            EndpointFoundParams device = (EndpointFoundParams) this.payload;
            PeerLostReporter reporter = (PeerLostReporter) obj;
            // The placeholder path runs only when deviceInfo is set and the id is null or already
            // equals the placeholder. For example, a null id with deviceInfo present posts a map
            // whose endpointId and name are both the placeholder string.
            if (device.deviceInfo != null) {
                String foundId = device.endpointId;
                if (foundId == null || "__UNRECOGNIZED_BLUETOOTH_DEVICE__".equals(foundId)) {
                    Pair[] entries = new Pair[4];
                    String serviceId = device.serviceId;
                    "__UNRECOGNIZED_BLUETOOTH_DEVICE__".getBytes();
                    reporter.getClass();
                    NearbyChannelHandler handler = reporter.handler;
                    entries[0] = new Pair("type", "peer_found");
                    entries[1] = new Pair("endpointId", "__UNRECOGNIZED_BLUETOOTH_DEVICE__");
                    entries[2] = new Pair("name", "__UNRECOGNIZED_BLUETOOTH_DEVICE__");
                    Map map = MapsKt.mapOf(new Pair("serviceId", serviceId));
                    entries[3] = new Pair("metadata", map);
                    handler.postToMainThread(MapsKt.mapOf(entries));
                    return;
                }
            }
            Pair[] entries = new Pair[4];
            String endpointId = device.endpointId;
            String serviceId = device.serviceId;
            String name = device.endpointName;
            reporter.getClass();
            // A null endpointId fails here; the placeholder branch avoids this only when
            // deviceInfo is non-null.
            Intrinsics.checkNotNullParameter(endpointId, "endpointId");
            NearbyChannelHandler handler = reporter.handler;
            entries[0] = new Pair("type", "peer_found");
            entries[1] = new Pair("endpointId", endpointId);
            entries[2] = new Pair("name", name);
            Map map = MapsKt.mapOf(new Pair("serviceId", serviceId));
            // serviceId is nested in its own metadata map rather than placed at the top level of
            // the posted map.
            entries[3] = new Pair("metadata", map);
            handler.postToMainThread(MapsKt.mapOf(entries));
        } else if (type == 5) {
            EndpointLostParams lost = (EndpointLostParams) this.payload;
            ((PeerLostReporter) obj).sendPeerLost(lost.endpointId);
        } else {
            // This is the fallback for any type outside 0 to 5, for example 6, and it forwards the
            // update unchanged with its endpoint id.
            TransferUpdateParams transferUpdate = (TransferUpdateParams) this.payload;
            TransferProgressReporter reporter = (TransferProgressReporter) obj;
            reporter.sendProgress(transferUpdate.endpointId, transferUpdate.update);
        }
    }
}
