/*
 * Turns server responses about cloud-pushed app messages into onFound and onLost calls on a
 * MessageHandler, keeping one CloudMsgResponseStore per sharing code in sessions. handleResponse
 * finds the store by the response's scan data string. It creates a store the first time a bitmap
 * other than "00" arrives. It then sends a store with no bitmap yet through processNewMessages,
 * and a store that already has a bitmap through processMessages, which compares entries with the
 * cache. A lost sharing code, or a "00" bitmap on a store that already has one, reports every
 * cached message lost and drops the session. handleResponse is synchronized, so responses for all
 * sharing codes are handled one at a time.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.common.message.NamespaceType;
import com.huawei.hms.nearby.message.CloudAppMsgResponseInfo;
import com.huawei.hms.nearby.message.GetMessageResponse;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 检测到服务端推送消息的业务处理类
 *
 */
public class AppMessagesResponseHandler {
    private static final String TAG = "AppMessagesResponseHandler";

    /**
     * Message sessions keyed by getOrgBleScanDataStr. Each value holds the cached responses by
     * msgSeq and the last message bitmap.
     */
    private Map sessions;

    /**
     * Receives every found and lost callback; when it is null, handleResponse returns before
     * touching any session.
     */
    private MessageHandler messageHandler;

    public AppMessagesResponseHandler(MessageHandler callback) {
        messageHandler = callback;
        this.sessions = new ConcurrentHashMap();
    }

    /**
     * Compares each incoming entry with the cached entry at the same msgSeq. A not-found entry
     * evicts a cached one and reports it lost. A found entry with data and a matching tag is
     * cached and reported when its seq is new. It replaces the cached one when the msgId differs,
     * and is ignored when the msgId is equal. Example: the cache holds seq 3 with id 10; incoming
     * seq 3 with id 11 gives onLost(id 10) and then onFound(id 11).
     */
    private void processMessages(List msgList, CloudMsgResponseStore responseStore, List tagList) {
        if (msgList.isEmpty()) {
            NearbyLog.logWarn(TAG, "msg list size is 0");
            return;
        }
        Iterator messageIterator = msgList.iterator();
        while (true) {
            if (!messageIterator.hasNext()) {
                break;
            }
            CloudAppMsgResponseInfo msgResponse = (CloudAppMsgResponseInfo) messageIterator.next();
            if (msgResponse == null) {
                continue;
            }
            int msgSeq = msgResponse.getMsgSeq();
            // Only sequence numbers 0 to 499 are handled; negative values and values above 499 are
            // skipped silently.
            if (msgSeq <= 499) {
                if (msgSeq < 0) {
                    continue;
                }
                Map cloudResponseMap = responseStore.getResponses();
                CloudAppMsgResponseInfo cachedResponse = (CloudAppMsgResponseInfo) cloudResponseMap.get(msgSeq);
                // A not-found entry with no cached counterpart does nothing, and the tag filter is
                // not applied to losses.
                if (!msgResponse.isFound()) {
                    if (cachedResponse != null) {
                        // The lost Message is rebuilt from the cached response, so the handler
                        // gets the same data and tag it was given in onFound.
                        Message lostMsg = new Message(ByteUtil.toUtf8Bytes(cachedResponse.getMsgData()), cachedResponse.getMsgTag());

                        responseStore.removeResponse(Integer.valueOf(msgSeq));

                        messageHandler.onLost(lostMsg);
                    }
                } else if (msgResponse.getMsgData() != null && isNamespaceMatch(tagList, msgResponse.getMsgTag())) {
                    if (cachedResponse == null) {
                        Message msg = new Message(ByteUtil.toUtf8Bytes(msgResponse.getMsgData()), msgResponse
                                .getMsgTag());
                        cloudResponseMap.put(msgResponse.getMsgSeq(), msgResponse);
                        messageHandler.onFound(msg);
                    } else if (cachedResponse.getMsgId() != msgResponse.getMsgId()) {

                        // The replacement is reported as a loss of the old message before the new
                        // one is found, and the cache is updated in between.
                        Message oldMsg = new Message(ByteUtil.toUtf8Bytes(cachedResponse.getMsgData()), cachedResponse.getMsgTag());

                        responseStore.removeResponse(Integer.valueOf(msgSeq));

                        messageHandler.onLost(oldMsg);

                        Message newMsg = new Message(ByteUtil.toUtf8Bytes(msgResponse.getMsgData()), msgResponse
                                .getMsgTag());

                        responseStore.putResponse(msgResponse);

                        messageHandler.onFound(newMsg);
                    }
                }
            }
        }
    }

    /**
     * Example: a first response with bitmap "00" stores nothing and reports nothing. A later
     * response with "01" creates the store, reports its found messages and records "01". A still
     * later response with "00" reports them all lost and removes the session.
     */
    public synchronized void handleResponse(GetMessageResponse response, List tagList) {
        if (messageHandler == null || response == null || response.getSharingCodeMessageList() == null) {
            NearbyLog.logDebug(TAG, "return directly");
            return;
        }

        CloudMsgResponseStore responseStore = (CloudMsgResponseStore) this.sessions.get(response.getOrgBleScanDataStr());
        // sharing code lost
        if (!response.isFound()) {
            // A lost sharing code that was never stored has nothing to report.
            if (responseStore == null) {
                return;
            }
            NearbyLog.logDebug(TAG, "sharing code lost, so onLost all messages");
            notifyAllLost(responseStore);
            // Removing the session means the next found response for this code starts from an
            // empty store.
            sessions.remove(response.getOrgBleScanDataStr());
            return;
        }
        NearbyLog.logDebug(TAG, "bitmap:" + response.getSharingCodeMsgBitmap());

        // 第一次搜索该分享码，若此时appmsg 标识为00， 不保存该session，继续搜索下次
        if (responseStore == null && !"00".equals(response.getSharingCodeMsgBitmap())) {
            responseStore = new CloudMsgResponseStore();
            this.sessions.put(response.getOrgBleScanDataStr(), responseStore);
        }
        // Still null only when no store existed and this bitmap is "00".
        if (responseStore == null) {
            NearbyLog.logDebug(TAG, "not to store this sharing code because bitmap as 00");
            return;
        }

        // A null bitmap marks a store whose first batch has not been processed.
        if (responseStore.getMsgBitmap() == null) {
            if ("00".equals(response.getSharingCodeMsgBitmap())) {
                NearbyLog.logDebug(TAG, "first time bitmap 00, so don't store information");
                return;
            }
            // 可能有多条消息
            List msgList = response.getSharingCodeMessageList();
            NearbyLog.logDebug(TAG, "first recv app msg, size:" + msgList.size());
            processNewMessages(msgList, responseStore, tagList);

            // The bitmap is set only after the messages are processed. A non-null bitmap marks the
            // session as started.
            responseStore.setMsgBitmap(response.getSharingCodeMsgBitmap());
            return;
        }

        // On a started session, a "00" bitmap is treated like losing the sharing code.
        if ("00".equals(response.getSharingCodeMsgBitmap())) {
            NearbyLog.logDebug(TAG, "Try to onLost all message");
            notifyAllLost(responseStore);
            sessions.remove(response.getOrgBleScanDataStr());
            return;
        }

        // 新的app msg 为空
        if (response.getSharingCodeMessageList().size() == 0) {
            NearbyLog.logDebug(TAG, "new app msg list size 0, so return directly");
            return;
        }
        processMessages(response.getSharingCodeMessageList(), responseStore, tagList);

        // update stored BM
        responseStore.setMsgBitmap(response.getSharingCodeMsgBitmap());
    }

    /**
     * A null or empty filter accepts every tag. Otherwise the tag must equal getType() of some
     * non-null NamespaceType, so a null msgTag never matches a non-empty filter.
     */
    private boolean isNamespaceMatch(List namespaceTypeList, String msgTag) {
        if (namespaceTypeList == null || namespaceTypeList.isEmpty()) {
            return true;
        }
        for (Object obj : namespaceTypeList) {
            NamespaceType namespaceType = (NamespaceType) obj;
            if (namespaceType != null && namespaceType.getType().equals(msgTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the first batch for a session. Not-found entries are skipped, no msgId comparison is
     * made, and each passing entry is cached under its seq and reported found. A later entry with
     * the same seq overwrites the earlier one in the cache.
     */
    private void processNewMessages(List msgList, CloudMsgResponseStore responseStore, List tagList) {
        if (msgList.isEmpty()) {
            NearbyLog.logDebug(TAG, "new app msg list size 0");
            return;
        }
        Iterator iterator = msgList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            CloudAppMsgResponseInfo msgResponse = (CloudAppMsgResponseInfo) iterator.next();
            if (msgResponse == null) {
                continue;
            }
            if (!msgResponse.isFound()) {
                continue;
            }

            if (msgResponse.getMsgSeq() <= 499) {
                if (msgResponse.getMsgSeq() < 0) {
                    continue;
                }
                if (!isNamespaceMatch(tagList, msgResponse.getMsgTag())) {

                    NearbyLog.logDebug(TAG, "TAG not match");
                    continue;
                }

                Message msg = new Message(ByteUtil.toUtf8Bytes(msgResponse.getMsgData()), msgResponse.getMsgTag());
                Map cloudResponseMap = responseStore.getResponses();
                cloudResponseMap.put(msgResponse.getMsgSeq(), msgResponse);
                messageHandler.onFound(msg);
            }

        }
    }

    /**
     * Clears the stored bitmap and reports every cached message lost. The response map itself is not
     * emptied here, so callers remove the whole session afterwards.
     */
    private void notifyAllLost(CloudMsgResponseStore responseStore) {
        Map cloudResponseMap = responseStore.getResponses();
        // Clearing the bitmap first leaves the store marked as not started even before the caller
        // removes it.
        responseStore.setMsgBitmap(null);
        Iterator iterator = cloudResponseMap.values().iterator();

        while (true) {
            CloudAppMsgResponseInfo cachedResponse;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                cachedResponse = (CloudAppMsgResponseInfo) iterator.next();
            } while (cachedResponse == null);

            Message msg = new Message(ByteUtil.toUtf8Bytes(cachedResponse.getMsgData()), cachedResponse.getMsgTag());
            messageHandler.onLost(msg);
        }
    }
}
