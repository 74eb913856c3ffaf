/*
 * Immutable Parcelable message made of content bytes, a type of at most 16 characters and a
 * namespace. The content is copied in the constructor and again in getContent. The one-argument
 * constructor uses an empty type and an empty namespace, the two-argument one uses the reserved
 * namespace, and a null namespace is also replaced by the reserved one. The parcel layout is type,
 * namespace, length, then bytes.
 */
package com.huawei.hms.nearby.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.nearby.Preconditions;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

public class Message implements Parcelable {
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel parcel) {
            String type = parcel.readString();
            String namespace = parcel.readString();
            int length = parcel.readInt();
            byte[] content = new byte[0];
            // When the length is out of range, the content stays empty, and the constructor then
            // throws from its blank-content check instead of building a message.
            if (length > 0 && length <= Message.MAX_CONTENT_SIZE) {
                content = new byte[length];
                parcel.readByteArray(content);
            }
            return new Message(content, type, namespace);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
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

    public Message(byte[] content) {
        this(content, "", "");
    }

    public Message(byte[] content, String type) {
        this(content, type, MESSAGE_NAMESPACE_RESERVED);
    }

    public Message(byte[] content, String type, String namespace) {
        Preconditions.checkNotNull(content);
        boolean isWithinMaxSize = false;
        // The content is decoded as UTF-8 and trimmed before the check, so an empty array or
        // whitespace-only bytes such as {0x20, 0x0A} are rejected. This decoding runs before the
        // size check, so oversized content is decoded in full first.
        boolean isNotBlank = !"".equalsIgnoreCase(new String(content, StandardCharsets.UTF_8).trim());
        Preconditions.checkArgument(isNotBlank, "Content cannot be empty");
        if (content.length <= MAX_CONTENT_SIZE) {
            isWithinMaxSize = true;
        }
        // The limit is inclusive: exactly 65536 bytes passes and 65537 fails.
        Preconditions.checkArgumentFormat(isWithinMaxSize, "Content length %d cannot be greater than 65536", Integer.valueOf(content.length));
        this.mContent = Arrays.copyOf(content, content.length);
        // The type is checked after the content copy, so a null or overlong type still throws even
        // though the copy has already been made.
        Preconditions.checkNotNull(type);
        Preconditions.checkArgumentFormat(type.length() <= MAX_TYPE_LENGTH, "Type length %d cannot be greater than 16", Integer.valueOf(type.length()));
        this.mType = type;
        // A null namespace becomes the reserved namespace, but an explicit "" is kept, so those
        // two messages are not equal.
        this.mNamespace = namespace == null ? MESSAGE_NAMESPACE_RESERVED : namespace;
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
        // Compares the cheap string fields first and compares the content bytes only when both
        // strings match.
        if (TextUtils.equals(this.mType, message.mType) && TextUtils.equals(this.mNamespace, message.mNamespace)) {
            return Arrays.equals(this.mContent, message.mContent);
        }
        return false;
    }

    public byte[] getContent() {
        if (this.mContent == null) {
            return new byte[0];
        }
        return Arrays.copyOf(this.mContent, this.mContent.length);
    }

    public String getNamespace() {
        return this.mNamespace;
    }

    public String getType() {
        return this.mType;
    }

    @Override
    public int hashCode() {
        // The hash folds in the content array's hash, so messages that are equal under equals get
        // equal hashes.
        return Objects.hash(new Object[]{this.mType, this.mNamespace, Integer.valueOf(Arrays.hashCode(this.mContent))});
    }

    @Override
    public String toString() {
        // Reports only the content length, never the bytes themselves.
        int length = this.mContent == null ? 0 : this.mContent.length;
        return "Message{namespace='" + this.mNamespace + '\'' + ", type='" + this.mType + '\'' + ", content=[" + length + " bytes]" + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mType);
        parcel.writeString(this.mNamespace);
        // The explicit length is written before the array so that CREATOR can size its buffer and
        // apply the 65536 limit before reading the bytes.
        parcel.writeInt(this.mContent.length);
        parcel.writeByteArray(this.mContent);
    }
}
