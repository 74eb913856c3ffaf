/*
 * Tracks transfer progress for each endpoint in nested maps, from endpoint id to a map from data
 * id to a TransferProgress. addRecord starts an entry at zero, updateProgress overwrites its
 * counts, and removeRecord deletes it, dropping the endpoint once it has no entries left. The maps
 * are plain HashMaps with no locking.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.transfer.Data;

import java.util.HashMap;
import java.util.Map;

public class TransferRecordStore {

    private Map records = new HashMap();

    public static class TransferProgress {

        private long transferredBytes;
        private long totalBytes;

        public TransferProgress(long transferredBytes, long totalBytes) {
            this.transferredBytes = transferredBytes;
            this.totalBytes = totalBytes;
        }

        public long getTotalBytes() {
            return this.totalBytes;
        }

        public long getTransferredBytes() {
            return this.transferredBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setTransferredBytes(long transferredBytes) {
            this.transferredBytes = transferredBytes;
        }
    }

    public void addRecord(String endpointId, Data data) {
        if (data != null) {
            Map map = (Map) this.records.get(endpointId);
            if (map == null) {
                map = new HashMap();
            }
            // Adding the same data id again resets its progress to 0 of 0. Entries are keyed by
            // data.getId(), while the lookups below box their id with Long.valueOf.
            map.put(data.getId(), new TransferProgress(0, 0));
            // Putting the map back is needed when it was just created; for an existing map it is
            // harmless.
            this.records.put(endpointId, map);
        }
    }

    public void clearRecords() {
        this.records.clear();
    }

    /**
     * Returns the live inner map, or null for an unknown endpoint, and changes to it alter the
     * store.
     */
    public Map getRecords(String endpointId) {
        return (Map) this.records.get(endpointId);
    }

    public void removeRecord(String endpointId, long id) {
        Map map = (Map) this.records.get(endpointId);
        if (map != null) {
            map.remove(Long.valueOf(id));
            // Removing an endpoint's last record removes the endpoint too, so getRecords then
            // returns null rather than an empty map.
            if (map.size() == 0) {
                this.records.remove(endpointId);
            }
        }
    }

    public void updateProgress(String endpointId, long id, long transferredBytes, long totalBytes) {
        Map map = (Map) this.records.get(endpointId);
        if (map != null) {
            TransferProgress transferProgress = (TransferProgress) map.get(Long.valueOf(id));
            // Updates for unknown endpoints or ids are ignored, so progress that arrives after
            // removeRecord is dropped.
            if (transferProgress != null) {
                transferProgress.setTransferredBytes(transferredBytes);
                transferProgress.setTotalBytes(totalBytes);
            }
        }
    }
}
