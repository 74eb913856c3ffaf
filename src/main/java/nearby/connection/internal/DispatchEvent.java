/*
 * Carries a deferred listener callback whose two operands, first and second, are read according to
 * kind. Kind 0 reports a connection result and its Status to a LifecycleCallback. Kind 1 handles a
 * received payload for a TransferProgressReporter, and any other kind sends a transfer update
 * marked with status 2. The listener passed to notifyListener must match the kind, or the cast
 * fails.
 */
package nearby.connection.internal;

import connection.LifecycleCallback;
import app.payload.Payload;
import connection.TransferUpdate;
import core.ListenerNotifier;
import app.nearby.NearbyChannelHandler;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import app.media.TransferProgressReporter;
import resolution.StatusWrapper;

import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;

public final class DispatchEvent extends ListenerNotifier {

    public final int kind;
    /**
     * Holds a ConnectionResultParams for kind 0, a PayloadReceivedParams for kind 1, and otherwise
     * an endpoint id string.
     */
    public final Object first;
    public final Object second;

    public DispatchEvent(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void notifyListener(Object obj) {
        if (kind == 0) {
            ConnectionResultParams connectionResult = (ConnectionResultParams) this.first;
            Status status = (Status) this.second;
            LifecycleCallback endpointCallback = (LifecycleCallback) obj;
            // The status is wrapped together with the constant 11 before it reaches onResult.
            endpointCallback.onResult(connectionResult.endpointId, new StatusWrapper(11, status));
        } else if (kind == 1) {
            PayloadReceivedParams received = (PayloadReceivedParams) this.first;
            TransferProgressReporter reporter = (TransferProgressReporter) obj;
            String endpointId = received.endpointId;
            Payload payload = (Payload) this.second;
            NearbyChannelHandler handler = reporter.handler;
            // A null endpoint id fails here for every payload type, before the type check.
            Intrinsics.checkNotNullParameter(endpointId, "endpointId");
            int payloadType = payload.type;
            // Type 1 byte payloads are posted at once. Type 2 is stored in receivedFilePayloads under
            // payload.id, paired with its endpoint id. Other types are ignored.
            if (payloadType == 1) {
                Pair[] entries = new Pair[3];
                entries[0] = new Pair("type", "bytes");
                entries[1] = new Pair("endpointId", endpointId);
                entries[2] = new Pair("payload", payload.bytes);
                handler.postToMainThread(MapsKt.mapOf(entries));
            } else if (payloadType == 2) {
                ((LinkedHashMap) handler.receivedFilePayloads).put(payload.id, new Pair(endpointId, payload));
            }
        } else {
            TransferProgressReporter reporter = (TransferProgressReporter) obj;
            String endpointId = (String) this.first;
            TransferUpdate update = (TransferUpdate) this.second;
            // Copying leaves the caller's TransferUpdate unchanged when the status is overwritten
            // below. For example, an update with status 3 and 40 of 100 transferred is sent as
            // status 2, still 40 of 100.
            TransferUpdate copy = new TransferUpdate();
            copy.id = update.id;
            copy.status = update.status;
            copy.total = update.total;
            copy.transferred = update.transferred;

            copy.status = 2;
            reporter.sendProgress(endpointId, copy);
        }
    }
}
