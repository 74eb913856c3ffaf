/*
 * Holds a uid with an optional instance string and carries it through a Parcel. The instance is
 * present exactly when isIncludeInstance is true. The constructor sets the flag from whether
 * instance is null, and the parcel form writes the instance only behind that flag.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class UidInstance implements Parcelable {
    public static final Creator<UidInstance> CREATOR = new Creator<UidInstance>() {
        @Override
        public UidInstance createFromParcel(Parcel in) {
            String uid = in.readString();
            String instance = null;
            // The flag int comes first, and an instance string follows only when the flag is
            // positive, matching writeToParcel. A missing instance rebuilds as null.
            if (in.readInt() > 0) {
                instance = in.readString();
            }
            return new UidInstance(uid, instance);
        }

        @Override
        public UidInstance[] newArray(int size) {
            return new UidInstance[size];
        }
    };
    private String instance;
    private boolean isIncludeInstance;
    private String uid;

    /**
     * A null instance clears the flag and returns early, so instance stays null. Any non-null
     * value, even an empty string, sets the flag.
     */
    public UidInstance(String uid, String instance) {
        this.uid = uid;
        if (instance == null) {
            this.isIncludeInstance = false;
            return;
        }
        this.isIncludeInstance = true;
        this.instance = instance;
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
        if (!(other instanceof UidInstance)) {
            return false;
        }
        UidInstance uidInstance = (UidInstance) other;
        if (TextUtils.equals(this.uid, uidInstance.uid) && TextUtils.equals(this.instance, uidInstance.instance) && this.isIncludeInstance == uidInstance.isIncludeInstance) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.uid, Boolean.valueOf(this.isIncludeInstance), this.instance});
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("uid=").append(this.uid);
        builder.append(", instance=").append(this.instance);
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        // Writes 1 or 0 as a presence marker ahead of the optional string.
        dest.writeInt(this.isIncludeInstance ? 1 : 0);
        if (this.isIncludeInstance) {
            dest.writeString(this.instance);
        }
    }
}
