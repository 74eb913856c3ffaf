/*
 * Relays payload transfer updates to Flutter and, for status 1, turns the stored received file
 * payload into a saved file. Every update first posts a "progress" event. The status-1 path then
 * uses the handler's shared finishedPayloadIds set and receivedFilePayloads map to handle each
 * payload id once, saves the payload through savePayloadToFile, and posts either a "file" event
 * with the path and name or an "error" event.
 */
package app.media;

import app.nearby.NearbyChannelHandler;
import app.payload.Payload;

import connection.TransferUpdate;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TransferProgressReporter {
    public final NearbyChannelHandler handler;

    public TransferProgressReporter(NearbyChannelHandler handler) {
        this.handler = handler;
    }

    public final void sendProgress(String endpointId, TransferUpdate update) {
        Intrinsics.checkNotNullParameter(endpointId, "endpointId");
        Intrinsics.checkNotNullParameter(update, "update");
        Pair[] keyValues = {new Pair("type", "progress"), new Pair("endpointId", endpointId), new Pair("payloadId", String.valueOf(update.id)), new Pair("transferredBytes", update.transferred), new Pair("totalBytes", update.total)};
        Map event = MapsKt.mapOf(keyValues);
        handler.postToMainThread(event);
        // A finished transfer is handled only once per payload id.
        if (update.status == 1) {
            long payloadId = update.id;
            Set finished = (LinkedHashSet) handler.finishedPayloadIds;
            // add returns false for an id already handled, so repeated status-1 updates post
            // progress only. The map entry is removed here, which consumes the stored payload.
            if (finished.add(payloadId)) {
                Pair entry = (Pair) ((LinkedHashMap) handler.receivedFilePayloads).remove(Long.valueOf(payloadId));
                Payload payload = entry != null ? (Payload) entry.getSecond() : null;
                if (payload == null) {
                    // With no stored payload the id is unmarked again, so a later status-1 update
                    // for the same id can try once more.
                    finished.remove(payloadId);
                    return;
                }
                File file;
                try {
                    file = handler.savePayloadToFile(payload);
                } catch (Throwable th) {
                    Pair[] copyFailedValues = {new Pair("type", "error"), new Pair("endpointId", endpointId), new Pair("code", "nearby_file_copy_failed"), new Pair("message", th.getMessage())};
                    handler.postToMainThread(MapsKt.mapOf(copyFailedValues));
                    return;
                }
                // A null file from the save is reported as nearby_file_missing with a fixed
                // message.
                if (file == null) {
                    handler.postToMainThread(MapsKt.mapOf(new Pair("type", "error"), new Pair("endpointId", endpointId), new Pair("code", "nearby_file_missing"), new Pair("message", "Nearby file payload is unavailable.")));
                    return;
                }
                Pair[] fileValues = {new Pair("type", "file"), new Pair("endpointId", endpointId), new Pair("payloadId", String.valueOf(payload.id)), new Pair("path", file.getAbsolutePath()), new Pair("fileName", file.getName())};
                handler.postToMainThread(MapsKt.mapOf(fileValues));
            }
        }
    }
}
