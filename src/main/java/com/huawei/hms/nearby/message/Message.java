package com.huawei.hms.nearby.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.nearby.Preconditions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * A payload with a type and a namespace. Content is copied in the constructor and in getContent,
 * so an instance cannot be changed after construction.
 */
public class Message implements Parcelable {
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel parcel) {
            // The read order (type, namespace, length, bytes) must match writeToParcel. A length
            // outside 1..65536 leaves an empty array, which the constructor then rejects.
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            int readInt = parcel.readInt();
            byte[] bArr = new byte[0];
            if (readInt > 0 && readInt <= Message.MAX_CONTENT_SIZE) {
                bArr = new byte[readInt];
                parcel.readByteArray(bArr);
            }
            return new Message(bArr, readString, readString2);
        }

        @Override
        public Message[] newArray(int i) {
            return new Message[i];
        }
    };
    public static final int MAX_CONTENT_SIZE = 65536;
    public static final int MAX_TYPE_LENGTH = 16;
    public static final String MESSAGE_NAMESPACE_RESERVED = "_reserved_namespace";
    public static final String MESSAGE_TYPE_EDDYSTONE_UID = "_eddystone_uid";
    public static final String MESSAGE_TYPE_IBEACON_ID = "_ibeacon_id";
    private final byte[] mContent;
    private final String mNamespace;
    private final String mType;

    public Message(byte[] bArr) {
        // This form keeps both type and namespace as empty strings. The reserved namespace is used
        // only by the two-argument form or when the namespace passed is null.
        this(bArr, "", "");
    }

    public Message(byte[] bArr, String str) {
        this(bArr, str, MESSAGE_NAMESPACE_RESERVED);
    }

    public Message(byte[] bArr, String str, String str2) {
        Preconditions.checkNotNull(bArr);
        boolean z = false;
        // Empty or whitespace-only content is rejected. For example, the bytes of "  " fail here.
        boolean z2 = !"".equalsIgnoreCase(new String(bArr, StandardCharsets.UTF_8).trim());
        Preconditions.checkArgument(z2, "Content cannot be empty");
        if (bArr.length <= MAX_CONTENT_SIZE) {
            z = true;
        }
        Preconditions.checkArgumentFormat(z, "Content length %d cannot be greater than 65536", Integer.valueOf(bArr.length));
        this.mContent = Arrays.copyOf(bArr, bArr.length);
        Preconditions.checkNotNull(str);
        // The type is limited to 16 characters. The namespace has no length check.
        Preconditions.checkArgumentFormat(str.length() <= MAX_TYPE_LENGTH, "Type length %d cannot be greater than 16", Integer.valueOf(str.length()));
        this.mType = str;
        this.mNamespace = str2 == null ? MESSAGE_NAMESPACE_RESERVED : str2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Message)) {
            return false;
        }
        Message message = (Message) object;
        if (TextUtils.equals(this.mType, message.mType) && TextUtils.equals(this.mNamespace, message.mNamespace)) {
            return Arrays.equals(this.mContent, message.mContent);
        }
        return false;
    }

    public byte[] getContent() {
        byte[] bArr = this.mContent;
        if (bArr == null) {
            return new byte[0];
        }
        return Arrays.copyOf(bArr, bArr.length);
    }

    public String getNamespace() {
        return this.mNamespace;
    }

    public String getType() {
        return this.mType;
    }

    @Override
    public int hashCode() {
        // Type, namespace and the content's hash are combined, matching equals, which compares all
        // three.
        return Objects.hash(new Object[]{this.mType, this.mNamespace, Integer.valueOf(Arrays.hashCode(this.mContent))});
    }

    @Override
    public String toString() {
        int length = this.mContent == null ? 0 : this.mContent.length;
        return "Message{namespace='" + this.mNamespace + '\'' + ", type='" + this.mType + '\'' + ", content=[" + length + " bytes]" + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mType);
        parcel.writeString(this.mNamespace);
        parcel.writeInt(this.mContent.length);
        parcel.writeByteArray(this.mContent);
    }
}
