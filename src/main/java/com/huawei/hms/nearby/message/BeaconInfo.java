/*
 * Parcelable holder for a beacon's id, namespace, type, content bytes and hash bytes. Both byte
 * arrays are cloned when stored and again when returned, so callers never share the internal
 * arrays, and a null array is returned as an empty one. The parcel layout is three strings
 * followed, for each array, by a length int and then the bytes, with 0 standing for a null or
 * empty array. Reading accepts content only up to 2048 bytes and a hash only up to 32 bytes. Any
 * other length leaves the field null.
 */
package com.huawei.hms.nearby.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

public class BeaconInfo implements Parcelable {
    public static final Creator<BeaconInfo> CREATOR = new Creator<BeaconInfo>() {
        @Override
        public BeaconInfo createFromParcel(Parcel parcel) {
            return new BeaconInfo(parcel);
        }

        @Override
        public BeaconInfo[] newArray(int size) {
            return new BeaconInfo[size];
        }
    };
    private static final int MAX_CONTENT_SIZE = 2048;
    private static final int MAX_HASH_VALUE_SIZE = 32;
    private String mBeaconId;
    private byte[] mContent;
    private byte[] mHashValue;
    private String mNamespace;
    private String mType;

    public BeaconInfo(String beaconId, String namespace, String type, byte[] content, byte[] hashValue) {
        this.mBeaconId = beaconId;
        this.mNamespace = namespace;
        this.mType = type;
        if (content != null) {
            content = content.clone();
        }
        this.mContent = content;
        if (hashValue != null) {
            hashValue = hashValue.clone();
        }
        this.mHashValue = hashValue;
    }

    public BeaconInfo(Parcel parcel) {
        this.mBeaconId = parcel.readString();
        this.mNamespace = parcel.readString();
        this.mType = parcel.readString();
        int length = parcel.readInt();
        // A length of 0, a negative length or one above 2048 skips the byte read and leaves
        // mContent null, so getContent then returns an empty array.
        if (length > 0 && length <= MAX_CONTENT_SIZE) {
            this.mContent = new byte[length];
            // The array is allocated at the announced length before being filled, and the 2048 cap
            // bounds how much memory a single parcel can make this allocate.
            parcel.readByteArray(this.mContent);
        }
        length = parcel.readInt();
        if (length > 0 && length <= MAX_HASH_VALUE_SIZE) {
            this.mHashValue = new byte[length];
            parcel.readByteArray(this.mHashValue);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBeaconId() {
        return this.mBeaconId;
    }

    public byte[] getContent() {
        if (this.mContent == null) {
            return new byte[0];
        }
        return this.mContent.clone();
    }

    public byte[] getHashValue() {
        if (this.mHashValue == null) {
            return new byte[0];
        }
        return this.mHashValue.clone();
    }

    public String getNamespace() {
        return this.mNamespace;
    }

    public String getType() {
        return this.mType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BeaconInfo{");
        stringBuilder.append("BeaconId:" + this.mBeaconId);
        stringBuilder.append(", Namespace:" + this.mNamespace);
        stringBuilder.append(", Type:" + this.mType);
        if (this.mContent != null) {
            // The bytes are decoded as UTF-8 text, so binary content or a binary hash prints as
            // replacement characters rather than hex.
            stringBuilder.append(", Content:" + new String(this.mContent, StandardCharsets.UTF_8));
        }
        if (this.mHashValue != null) {
            stringBuilder.append(", HashValue:" + new String(this.mHashValue, StandardCharsets.UTF_8));
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mBeaconId);
        parcel.writeString(this.mNamespace);
        parcel.writeString(this.mType);
        // Null and empty arrays are both written as length 0 with no bytes, so both are read back
        // as null, and the getter turns that into an empty array.
        if (this.mContent == null || this.mContent.length <= 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(this.mContent.length);
            parcel.writeByteArray(this.mContent);
        }
        if (this.mHashValue == null || this.mHashValue.length <= 0) {
            parcel.writeInt(0);
            return;
        }
        // The hash is written last and its length is checked separately from the content, so the
        // parcel constructor must read both in this same order.
        parcel.writeInt(this.mHashValue.length);
        parcel.writeByteArray(this.mHashValue);
    }
}
