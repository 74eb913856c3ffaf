/*
 * Data record whose msgData, msgId, msgSeq and msgTag fields Gson maps from the JSON keys named in
 * the annotations. mIsFound has no annotation, so Gson would map it under its own field name. The
 * class never assigns any field itself.
 */
package com.huawei.hms.nearby.message;

import com.huawei.hms.nearby.NearbyLog;

import com.google.gson.annotations.SerializedName;

public class CloudAppMsgResponseInfo implements Cloneable {
    private boolean mIsFound;
    @SerializedName("msgData")
    private String mMsgData;
    @SerializedName("msgId")
    private int mMsgId;
    @SerializedName("msgSeq")
    private int mMsgSeq;
    @SerializedName("msgTag")
    private String mMsgTag;

    @Override
    public CloudAppMsgResponseInfo clone() {
        try {
            // Object.clone makes a shallow field copy. The only references it shares are Strings,
            // which are immutable, so each copy can be used on its own.
            return (CloudAppMsgResponseInfo) super.clone();
        } catch (CloneNotSupportedException unused) {
            NearbyLog.logDebug("CloudAppMsgResponseInfo", "Clone Exception!");
            return null;
        }
    }

    public String getMsgData() {
        return this.mMsgData;
    }

    public int getMsgId() {
        return this.mMsgId;
    }

    public int getMsgSeq() {
        return this.mMsgSeq;
    }

    public String getMsgTag() {
        return this.mMsgTag;
    }

    public boolean isFound() {
        return this.mIsFound;
    }
}
