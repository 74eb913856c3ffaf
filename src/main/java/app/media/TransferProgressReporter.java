package app.media;

import app.nearby.NearbyChannelHandler;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports transfer progress and, once a transfer finishes, saves its payload to a file and reports
 * the path.
 */
public final class TransferProgressReporter {
    public final NearbyChannelHandler sink;

    public TransferProgressReporter(NearbyChannelHandler nearbyChannelHandler) {
        this.sink = nearbyChannelHandler;
    }

    public final void sendProgress(String endpointId, T2.g_2 update) {
        d5.h.e(endpointId, "endpointId");
        d5.h.e(update, "update");
        // Progress is posted for every update, including the final one, before any file handling.
        R4.c_2[] keyValues = {new R4.c_2("type", "progress"), new R4.c_2("endpointId", endpointId), new R4.c_2("payloadId", String.valueOf(update.a)), new R4.c_2("transferredBytes", update.d), new R4.c_2("totalBytes", update.c)};
        Map mapD = S4.t_2.d(keyValues);
        NearbyChannelHandler nearbyChannelHandler = this.sink;
        nearbyChannelHandler.postToMainThread(mapD);
        // A finished transfer is handled only once per payload id.
        if (update.b == 1) {
            long payloadId = update.a;
            Set set = (LinkedHashSet) nearbyChannelHandler.connectedEndpoints;
            // add() returns false for an id already present, so a repeated finishing update does
            // nothing.
            if (set.add(payloadId)) {
                R4.c_2 entry = (R4.c_2) ((LinkedHashMap) nearbyChannelHandler.endpointMap).remove(Long.valueOf(payloadId));
                T2.f_2 payload = entry != null ? (T2.f_2) entry.b : null;
                if (payload == null) {
                    // With no stored payload for this id, the id is released again so a later
                    // finishing update can still be handled.
                    set.remove(payloadId);
                    return;
                }
                File file;
                // The map entry is already removed at this point. A failed copy or a missing file
                // is reported once and never retried.
                try {
                    file = nearbyChannelHandler.savePayloadToFile(payload);
                } catch (Throwable th) {
                    R4.c_2[] keyValues2 = {new R4.c_2("type", "error"), new R4.c_2("endpointId", endpointId), new R4.c_2("code", "nearby_file_copy_failed"), new R4.c_2("message", th.getMessage())};
                    nearbyChannelHandler.postToMainThread(S4.t_2.d(keyValues2));
                    return;
                }
                if (file == null) {
                    nearbyChannelHandler.postToMainThread(S4.t_2.d(new R4.c_2("type", "error"), new R4.c_2("endpointId", endpointId), new R4.c_2("code", "nearby_file_missing"), new R4.c_2("message", "Nearby file payload is unavailable.")));
                    return;
                }
                R4.c_2[] keyValues3 = {new R4.c_2("type", "file"), new R4.c_2("endpointId", endpointId), new R4.c_2("payloadId", String.valueOf(payload.a)), new R4.c_2("path", file.getAbsolutePath()), new R4.c_2("fileName", file.getName())};
                nearbyChannelHandler.postToMainThread(S4.t_2.d(keyValues3));
            }
        }
    }
}
