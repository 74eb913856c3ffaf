/*
 * Turns beacon scan responses into MessageHandler callbacks. A cloud response carries a list of
 * attachment infos. New found infos are stored in foundBeacons and reported with onFound; lost
 * infos are looked up there by attachment id and reported with onLost; distance and signal changes
 * are reported separately. Raw Eddystone and iBeacon responses build a message from hex scan data
 * and report found, lost and changes without tracking. The public entry points are synchronized on
 * this handler, so responses are processed one at a time.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.internal.BleSignalImpl;
import com.huawei.hms.nearby.discovery.internal.DistanceImpl;
import com.huawei.hms.nearby.message.CloudBeaconMsgResponseInfo;
import com.huawei.hms.nearby.message.GetMessageResponse;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeaconMessageResponseHandler {
    private static final String TAG = "BeaconMessagesResponseHandler";
    /**
     * Holds infos reported as new and not yet lost. A lost info is matched only by attachment id,
     * and its message is rebuilt from the stored info.
     */
    private List foundBeacons;
    private MessageHandler handler;

    public BeaconMessageResponseHandler(MessageHandler messageHandler) {
        this.handler = messageHandler;
        this.foundBeacons = new ArrayList();
    }

    public synchronized void handleResponse(GetMessageResponse getMessageResponse) {
        // A missing handler drops the whole response, so nothing is tracked either.
        if (this.handler == null || getMessageResponse == null || getMessageResponse.getBeaconMessageList() == null) {
            NearbyLog.logDebug(TAG, "beacon message list null");
            return;
        }
        List beaconMessageList = getMessageResponse.getBeaconMessageList();
        if (beaconMessageList.isEmpty()) {
            NearbyLog.logDebug(TAG, "beacon message list empty");
            return;
        }
        Iterator it = beaconMessageList.iterator();
        while (it.hasNext()) {
            CloudBeaconMsgResponseInfo cloudBeaconMsgResponseInfo = (CloudBeaconMsgResponseInfo) it.next();
            // Infos without an attachment id are skipped, because lost-beacon matching keys on it.
            if (cloudBeaconMsgResponseInfo == null || cloudBeaconMsgResponseInfo.getAttachmentId() == null) {
                NearbyLog.logDebug(TAG, "beacon message info invalid");
            } else if (!cloudBeaconMsgResponseInfo.isFound()) {
                handleLostBeacon(cloudBeaconMsgResponseInfo.getAttachmentId());
            } else if (cloudBeaconMsgResponseInfo.getValue() == null) {
                NearbyLog.logDebug(TAG, "beacon message value null");
            } else {
                Message message = new Message(NearbyUtils.decodeUtf8Base64(cloudBeaconMsgResponseInfo.getValue()), cloudBeaconMsgResponseInfo.getType(), cloudBeaconMsgResponseInfo.getNamespace());
                // New, distance-changed and signal-changed are independent flags, so one info can
                // trigger all three callbacks, with onFound first. A found info that is not new is
                // not added again.
                if (cloudBeaconMsgResponseInfo.isNew()) {
                    this.foundBeacons.add(cloudBeaconMsgResponseInfo);
                    this.handler.onFound(message);
                }
                if (cloudBeaconMsgResponseInfo.isDistanceChanged()) {
                    // RSSI and tx power come from the response, not from the info, so every info
                    // in one response is reported with the same signal values.
                    notifyDistanceChanged(message, getMessageResponse.getRssi(), getMessageResponse.getTxPower());
                }
                if (cloudBeaconMsgResponseInfo.isSignalChanged()) {
                    notifyBleSignalChanged(message, getMessageResponse.getRssi(), getMessageResponse.getTxPower());
                }
            }
        }
    }

    /**
     * Shared path for raw responses. beaconKind only picks the message type: the Eddystone
     * constant gives MESSAGE_TYPE_EDDYSTONE_UID, and any other value gives
     * MESSAGE_TYPE_IBEACON_ID.
     */
    private void dispatchBeaconResponse(GetMessageResponse getMessageResponse, int beaconKind) {
        String type;
        if (this.handler == null || getMessageResponse == null || getMessageResponse.getOrgBleScanDataStr() == null) {
            return;
        }
        if (beaconKind == GetMessageResponse.GET_MESSAGE_TYPE_EDDYSTONE) {
            type = Message.MESSAGE_TYPE_EDDYSTONE_UID;
        } else {
            type = Message.MESSAGE_TYPE_IBEACON_ID;
        }
        String orgBleScanDataStr = getMessageResponse.getOrgBleScanDataStr();
        // The message bytes are the original scan data parsed from hex.
        Message message = new Message(HexUtils.hexToBytes(orgBleScanDataStr), type);
        NearbyLog.logDebug(TAG, "try to onFound raw beacon:" + orgBleScanDataStr + " -->>isFound:" + getMessageResponse.isFound() + " -->>type:" + type);
        if (getMessageResponse.isFound()) {
            if (getMessageResponse.isNew()) {
                this.handler.onFound(message);
            }
            if (getMessageResponse.isDistanceChanged()) {
                notifyDistanceChanged(message, getMessageResponse.getRssi(), getMessageResponse.getTxPower());
            }
            if (getMessageResponse.isSignalChanged()) {
                notifyBleSignalChanged(message, getMessageResponse.getRssi(), getMessageResponse.getTxPower());
            }
        } else {
            // Raw lost reports go straight to onLost, since no found list is kept for raw beacons.
            this.handler.onLost(message);
        }
    }

    private void notifyDistanceChanged(Message message, int rssi, int txPower) {
        // Distance precision and meters are both derived from the same rssi and txPower pair.
        this.handler.onDistanceChanged(message, new DistanceImpl(NearbyUtils.getDistancePrecision(rssi, txPower), NearbyUtils.getDistanceMeters(rssi, txPower)));
    }

    private void notifyBleSignalChanged(Message message, int rssi, int txPower) {
        this.handler.onBleSignalChanged(message, new BleSignalImpl(rssi, txPower));
    }

    /**
     * Called only from handleResponse, which already holds this monitor; the synchronized re-entry
     * is allowed because Java monitors are reentrant.
     */
    private synchronized void handleLostBeacon(String attachmentId) {
        if (attachmentId != null) {
            if (!this.foundBeacons.isEmpty()) {
                Iterator it = this.foundBeacons.iterator();
                while (it.hasNext()) {
                    CloudBeaconMsgResponseInfo cloudBeaconMsgResponseInfo = (CloudBeaconMsgResponseInfo) it.next();
                    // Only the first entry with this attachment id is removed and reported. An id
                    // with no entry is dropped without a log.
                    if (cloudBeaconMsgResponseInfo.getAttachmentId().equals(attachmentId)) {
                        Message message = new Message(NearbyUtils.decodeUtf8Base64(cloudBeaconMsgResponseInfo.getValue()), cloudBeaconMsgResponseInfo.getType(), cloudBeaconMsgResponseInfo.getNamespace());
                        // Removing through the list instead of the iterator works here only
                        // because the loop is left right after, so the iterator is never used
                        // again.
                        this.foundBeacons.remove(cloudBeaconMsgResponseInfo);
                        this.handler.onLost(message);
                        return;
                    }
                }
                return;
            }
        }
        // Reached when the attachment id is null or foundBeacons is empty. A nonempty list with no
        // match returns above without logging.
        NearbyLog.logDebug(TAG, "sdk beacon message list null");
    }

    public synchronized void handleEddystoneResponse(GetMessageResponse getMessageResponse) {
        dispatchBeaconResponse(getMessageResponse, GetMessageResponse.GET_MESSAGE_TYPE_EDDYSTONE);
    }

    public synchronized void handleIBeaconResponse(GetMessageResponse getMessageResponse) {
        dispatchBeaconResponse(getMessageResponse, GetMessageResponse.GET_MESSAGE_TYPE_IBEACON);
    }
}
