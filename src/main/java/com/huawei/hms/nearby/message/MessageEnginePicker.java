/*
 * Collects Eddystone UID and iBeacon entries in a builder, then freezes them with an optional
 * request ID into a picker. Entries go into hash sets first, so repeated includes of an equal
 * entry collapse to one. build copies each set into a list and requires at least one include call.
 * equals compares the request ID and both lists in order, and hashCode combines the same three
 * parts.
 */
package com.huawei.hms.nearby.message;

import android.text.TextUtils;

import com.huawei.hms.nearby.common.message.IBeaconInfo;
import com.huawei.hms.nearby.common.message.UidInstance;
import com.huawei.hms.nearby.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Picks iBeacon and Eddystone UID messages for a request.
 */
public class MessageEnginePicker {
    private final List<UidInstance> eddystoneUid;
    private final List<IBeaconInfo> iBeaconInfo;
    private String requestId;

    private MessageEnginePicker(String requestId, List<IBeaconInfo> iBeaconInfo, List<UidInstance> eddystoneUid) {
        this.requestId = requestId;
        this.iBeaconInfo = iBeaconInfo;
        this.eddystoneUid = eddystoneUid;
    }

    /**
     * Same reference, including both null, is equal; one null or differing sizes is not. Otherwise
     * elements are compared by position, so [a, b] and [b, a] differ.
     */
    private boolean listsEqual(List list1, List list2) {

        if (list1 == list2) {
            return true;
        }

        if ((list1 == null) || (list2 == null)) {
            return false;
        }

        if (list1.size() != list2.size()) {
            return false;
        }

        for (int index = 0; index < list1.size(); index++) {
            if (!list1.get(index).equals(list2.get(index))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof MessageEnginePicker)) {
            return false;
        }
        // TextUtils.equals treats two null request IDs as equal, so pickers built without
        // setRequestId can still match.
        return TextUtils.equals(this.requestId, ((MessageEnginePicker) object).getRequestId())
                && listsEqual(this.iBeaconInfo, ((MessageEnginePicker) object).getIBeaconInfo())
                && listsEqual(this.eddystoneUid, ((MessageEnginePicker) object).getEddystoneUid());
    }

    /**
     * @return The Eddystone UIDs of the picker.
     */
    public List<UidInstance> getEddystoneUid() {
        return eddystoneUid;
    }

    /**
     * @return The iBeacon info of the picker.
     */
    public List<IBeaconInfo> getIBeaconInfo() {
        return iBeaconInfo;
    }

    /**
     * @return The request ID of the picker.
     */
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int hashCode() {
        // Element hashes of the iBeacon list, then the Eddystone list, go into one list that is
        // hashed as an array and combined with the request ID, which may be null.
        List<Integer> collection = new ArrayList<>();
        for (IBeaconInfo element : this.iBeaconInfo) {
            collection.add(element.hashCode());
        }

        for (UidInstance element : this.eddystoneUid) {
            collection.add(element.hashCode());
        }

        return Objects.hash(requestId, Arrays.hashCode(collection.toArray()));
    }

    @Override
    public String toString() {
        // Every element is followed by ", ", so output keeps a trailing separator; empty lists
        // give "iBeacon: , eddyStone: ". The request ID is not printed.
        StringBuilder beaconInfo = new StringBuilder();
        for (IBeaconInfo element : iBeaconInfo) {
            beaconInfo.append(element.toString());
            beaconInfo.append(", ");
        }
        StringBuilder eddyStone = new StringBuilder();

        for (UidInstance element : eddystoneUid) {
            eddyStone.append(element.toString());
            eddyStone.append(", ");
        }
        return "iBeacon: " + beaconInfo + ", eddyStone: " + eddyStone;
    }

    /**
     * Builder used to create MessageEnginePicker objects.
     */
    public final static class Builder {
        /**
         * Duplicates are dropped by the entries' equals; the order of the built lists follows
         * HashSet iteration, not call order.
         */
        private final Set beaconInfos = new HashSet<>();
        private final Set eddystoneUids = new HashSet<>();

        private String requestId;

        public MessageEnginePicker build() {
            // The request ID is optional, but a builder with neither an Eddystone UID nor an
            // iBeacon fails here.
            Preconditions.checkState(!this.eddystoneUids.isEmpty() || !this.beaconInfos.isEmpty(),
                "you must call one include method at least.");
            // Fresh lists are made from the sets, so later include calls on this builder do not
            // change a picker already built.
            return new MessageEnginePicker(requestId, new ArrayList(beaconInfos), new ArrayList(eddystoneUids));
        }

        /**
         * Includes the Eddystone UID with the given namespace and instance. The namespace must not be empty
         * or contain the wildcard character "*".
         */
        public Builder includeEddystoneUids(String hexNamespace, String hexInstance) {
            // A null, empty or "*"-containing namespace is rejected; hexInstance is passed on
            // unchecked.
            Preconditions.checkArgumentFormat(
                hexNamespace != null && hexNamespace.length() > 0 && !hexNamespace.contains("*"),
                "hexNamespace %s is invalid.", hexNamespace);
            this.eddystoneUids.add(new UidInstance(hexNamespace, hexInstance));
            return this;
        }

        /**
         * Includes the iBeacon with the given UUID, major and minor IDs.
         */
        public Builder includeIBeaconIds(UUID uuid, Short major, Short minor) {
            Preconditions.checkArgumentFormat(uuid != null, "%s can not be null.", "uuid");
            // Removing the four hyphens of the canonical UUID text leaves 32 hex digits, e.g.
            // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
            String hexUUID = uuid.toString().replaceAll("\\-", "");
            this.beaconInfos.add(new IBeaconInfo(hexUUID, major, minor));
            return this;
        }

        public Builder setRequestId(String requestId) {
            // May be called with null or not at all; the request ID then stays null.
            this.requestId = requestId;
            return this;
        }
    }
}
