package app.media;

import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.util.Map;

public final class TransferCallback extends DataCallback {
    public final NearbyManager nearbyManager;

    public TransferCallback(NearbyManager nearbyManager) {
        this.nearbyManager = nearbyManager;
    }

    /**
     * Type 1 payloads are held until their transfer completes. Type 2 bytes are forwarded at once,
     * and any other type is dropped without an event.
     */
    @Override
    public final void onReceived(String str, Data data) {
        d5.h.e(str, "endpointId");
        d5.h.e(data, "data");
        int type = data.getType();
        NearbyManager nearbyManager = this.nearbyManager;
        if (type != 1) {
            if (type == 2) {
                R4.c_2[] entries = new R4.c_2[3];
                entries[0] = new R4.c_2("type", "bytes");
                entries[1] = new R4.c_2("endpointId", str);
                byte[] asBytes = data.asBytes();
                entries[2] = new R4.c_2("payload", asBytes);
                nearbyManager.sendEvent(S4.t_2.d(entries));
            }
        } else {
            nearbyManager.pendingPayloads.put(data.getId(), new R4.c_2(str, data));
            // The payload and its completion status can arrive in either order. This handles the
            // case where completion was already recorded.
            if (nearbyManager.pendingFileIds.contains(data.getId())) {
                NearbyManager.onFilePayloadTransferred(nearbyManager, data.getId());
            }
        }
    }

    @Override
    public final void onTransferUpdate(String str, TransferStateUpdate transferStateUpdate) {
        d5.h.e(str, "endpointId");
        d5.h.e(transferStateUpdate, "update");
        // A progress event is sent for every update, including the final one, before completion is
        // handled. payloadId is sent as a string.
        R4.c_2[] entries = new R4.c_2[5];
        entries[0] = new R4.c_2("type", "progress");
        entries[1] = new R4.c_2("endpointId", str);
        String valueOf = String.valueOf(transferStateUpdate.getDataId());
        entries[2] = new R4.c_2("payloadId", valueOf);
        Long bytesTransferred = transferStateUpdate.getBytesTransferred();
        entries[3] = new R4.c_2("transferredBytes", bytesTransferred);
        Long totalBytes = transferStateUpdate.getTotalBytes();
        entries[4] = new R4.c_2("totalBytes", totalBytes);
        Map event = S4.t_2.d(entries);
        NearbyManager nearbyManager = this.nearbyManager;
        nearbyManager.sendEvent(event);
        // On status 1 the id is recorded first, so a payload that reaches onReceived later still
        // triggers the completion handler.
        if (transferStateUpdate.getStatus() == 1) {
            nearbyManager.pendingFileIds.add(transferStateUpdate.getDataId());
            NearbyManager.onFilePayloadTransferred(nearbyManager, transferStateUpdate.getDataId());
        }
    }
}
