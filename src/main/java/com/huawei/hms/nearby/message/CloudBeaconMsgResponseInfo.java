/*
 * Gson-mapped record describing a beacon attachment through the attachmentId, namespace, type and
 * value keys, plus four change and found flags that carry no annotation and are never assigned
 * here. equals and hashCode look only at the four string fields. Two records that differ only in
 * their flags therefore count as equal, for example as keys in a HashSet.
 */
package com.huawei.hms.nearby.message;

import android.text.TextUtils;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class CloudBeaconMsgResponseInfo {
    @SerializedName("attachmentId")
    private String mAttachmentId;
    private boolean mIsDistanceChanged;
    private boolean mIsFound;
    private boolean mIsNew;
    private boolean mIsSignalChanged;
    @SerializedName("namespace")
    private String mNamespace;
    @SerializedName("type")
    private String mType;
    @SerializedName("value")
    private String mValue;

    public String getAttachmentId() {
        return this.mAttachmentId;
    }

    public boolean isDistanceChanged() {
        return this.mIsDistanceChanged;
    }

    public boolean isFound() {
        return this.mIsFound;
    }

    public boolean isNew() {
        return this.mIsNew;
    }

    public boolean isSignalChanged() {
        return this.mIsSignalChanged;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (object instanceof CloudBeaconMsgResponseInfo) {
            CloudBeaconMsgResponseInfo cloudBeaconMsgResponseInfo = (CloudBeaconMsgResponseInfo) object;
            // TextUtils.equals treats two nulls as equal, so records with the same missing fields
            // still match.
            if (!(TextUtils.equals(this.mValue, cloudBeaconMsgResponseInfo.mValue) && TextUtils.equals(this.mNamespace, cloudBeaconMsgResponseInfo.mNamespace) && TextUtils.equals(this.mType, cloudBeaconMsgResponseInfo.mType) && TextUtils.equals(this.mAttachmentId, cloudBeaconMsgResponseInfo.mAttachmentId))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getNamespace() {
        return this.mNamespace;
    }

    public String getType() {
        return this.mType;
    }

    public String getValue() {
        return this.mValue;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four strings that equals compares, keeping the two consistent. Null
        // fields are allowed.
        return Objects.hash(new Object[]{this.mAttachmentId, this.mNamespace, this.mType, this.mValue});
    }
}
