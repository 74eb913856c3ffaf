/*
 * Pairs a namespace string with a type string as a value object that can be carried through a
 * Parcel. equals and hashCode use both strings. TextUtils.equals makes two null fields count as
 * equal.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class NamespaceType implements Parcelable {
    public static final Creator<NamespaceType> CREATOR = new NamespaceTypeCreator();
    private String namespace;
    private String type;

    public NamespaceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NamespaceType)) {
            return false;
        }
        NamespaceType namespaceType = (NamespaceType) other;
        if (TextUtils.equals(this.namespace, namespaceType.namespace) && TextUtils.equals(this.type, namespaceType.type)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.namespace, this.type});
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("namespace=").append(this.namespace);
        builder.append(", type=").append(this.type);
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The namespace is written before the type, and NamespaceTypeCreator reads them back in
        // that same order.
        dest.writeString(this.namespace);
        dest.writeString(this.type);
    }

    /**
     * Rebuilds an instance from the two strings in the order writeToParcel wrote them. A null
     * written by writeString reads back as null.
     */
    public static class NamespaceTypeCreator implements Creator<NamespaceType> {
        @Override
        public NamespaceType createFromParcel(Parcel source) {
            String namespace = source.readString();
            String type = source.readString();
            return new NamespaceType(namespace, type);
        }

        @Override
        public NamespaceType[] newArray(int size) {
            return new NamespaceType[size];
        }
    }
}
