/*
 * Read-only result of a message fetch. It carries a type code, signal values (RSSI and TX power),
 * change flags, the raw scan data string, and two lists of Gson-mapped records, one for beacon
 * messages and one for sharing-code messages. The class has no setters or constructor arguments,
 * so each getter returns the Java default (null, 0 or false) unless the field is filled from
 * outside.
 */
package com.huawei.hms.nearby.message;

import java.util.List;

public class GetMessageResponse {
    /**
     * The type codes run from 1 to 5. Code 3 is private, so callers comparing getMsgType() results
     * have no public constant for it.
     */
    public static final int GET_MESSAGE_TYPE_BEACON = 2;
    public static final int GET_MESSAGE_TYPE_EDDYSTONE = 5;
    public static final int GET_MESSAGE_TYPE_IBEACON = 4;
    private static final int GET_MESSAGE_TYPE_RAWBEACON = 3;
    public static final int GET_MESSAGE_TYPE_SHARING_CODE = 1;
    private List<CloudBeaconMsgResponseInfo> mBeaconMessageList;
    private boolean mIsDistanceChanged;
    private boolean mIsFound;
    private boolean mIsNew;
    private boolean mIsSignalChanged;
    private int mMsgType;
    private String mOrgBleScanDataStr;
    private int mRssi;
    private List<CloudAppMsgResponseInfo> mSharingCodeMessageList;
    private String mSharingCodeMsgBitmap;
    private int mTxPower;

    /**
     * Returns the stored list itself, raw-typed and holding CloudBeaconMsgResponseInfo elements,
     * so changes made through it affect this object.
     */
    public List getBeaconMessageList() {
        return this.mBeaconMessageList;
    }

    public boolean isDistanceChanged() {
        return this.mIsDistanceChanged;
    }

    public boolean isNew() {
        return this.mIsNew;
    }

    public boolean isSignalChanged() {
        return this.mIsSignalChanged;
    }

    public int getMsgType() {
        return this.mMsgType;
    }

    public String getOrgBleScanDataStr() {
        return this.mOrgBleScanDataStr;
    }

    public int getRssi() {
        return this.mRssi;
    }

    public String getSharingCodeMsgBitmap() {
        return this.mSharingCodeMsgBitmap;
    }

    /**
     * Raw-typed like getBeaconMessageList. The elements are CloudAppMsgResponseInfo, and the
     * stored list is returned directly, not copied.
     */
    public List getSharingCodeMessageList() {
        return this.mSharingCodeMessageList;
    }

    public int getTxPower() {
        return this.mTxPower;
    }

    public boolean isFound() {
        return this.mIsFound;
    }
}
