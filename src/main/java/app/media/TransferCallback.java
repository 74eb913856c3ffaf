/*
 * Forwards incoming Nearby data and transfer progress to the NearbyManager. Byte payloads are sent
 * straight on as "bytes" events, while file payloads are parked in pendingPayloads by id. Every
 * progress update emits a "progress" event. When the status is 1, the id joins pendingFileIds and
 * the manager's file handler is called, so a file is handed off whether its Data or that status
 * update arrives first.
 */
package app.media;

import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TransferCallback extends DataCallback {
    public final NearbyManager nearbyManager;

    public TransferCallback(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    @Override
    public final void onReceived(String endpointId, Data data) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(data, "data");
        int type = data.getType();
        // Types other than FILE and BYTES are dropped with no event.
        if (type != Data.Type.FILE) {
            if (type == Data.Type.BYTES) {
                Pair[] entries = new Pair[3];
                entries[0] = new Pair("type", "bytes");
                entries[1] = new Pair("endpointId", endpointId);
                entries[2] = new Pair("payload", data.asBytes());
                nearbyManager.sendEvent(MapsKt.mapOf(entries));
            }
        } else {
            nearbyManager.pendingPayloads.put(data.getId(), new Pair(endpointId, data));
            // The handler runs here only if a status-1 update for this id already came in;
            // otherwise onTransferUpdate triggers it later.
            if (nearbyManager.pendingFileIds.contains(data.getId())) {
                NearbyManager.onFilePayloadTransferred(nearbyManager, data.getId());
            }
        }
    }

    @Override
    public final void onTransferUpdate(String endpointId, TransferStateUpdate update) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(update, "update");
        Pair[] entries = new Pair[5];
        entries[0] = new Pair("type", "progress");
        entries[1] = new Pair("endpointId", endpointId);
        // The payload id is sent as a string, unlike the numeric byte counts.
        entries[2] = new Pair("payloadId", String.valueOf(update.getDataId()));
        Long bytesTransferred = update.getBytesTransferred();
        entries[3] = new Pair("transferredBytes", bytesTransferred);
        Long totalBytes = update.getTotalBytes();
        entries[4] = new Pair("totalBytes", totalBytes);
        Map event = MapsKt.mapOf(entries);
        nearbyManager.sendEvent(event);
        if (update.getStatus() == 1) {
            nearbyManager.pendingFileIds.add(update.getDataId());
            NearbyManager.onFilePayloadTransferred(nearbyManager, update.getDataId());
        }
    }
}
