/*
 * Holds an iBeacon filter made of a UUID plus an optional major and an optional minor value, and
 * carries it through a Parcel. Each optional part is a flag paired with a short, and the short
 * stays 0 when built from a null. equals and hashCode compare the flags and the shorts together.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class IBeaconInfo implements Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them: uuid, major flag, major, minor
     * flag, minor. Any flag int above 0 counts as set, and the ints are narrowed back to short.
     */
    public static final Creator<IBeaconInfo> CREATOR = new Creator<IBeaconInfo>() {
        @Override
        public IBeaconInfo createFromParcel(Parcel in) {
            String uuid = in.readString();
            boolean isIncludeMajor = in.readInt() > 0;
            int majorInt = in.readInt();
            boolean isIncludeMinor = in.readInt() > 0;
            int minorInt = in.readInt();
            return new IBeaconInfo(uuid, isIncludeMajor, (short) majorInt, isIncludeMinor, (short) minorInt);
        }

        @Override
        public IBeaconInfo[] newArray(int size) {
            return new IBeaconInfo[size];
        }
    };
    private boolean isIncludeMajor;
    private boolean isIncludeMinor;
    private short major;
    private short minor;
    private String uuid;

    /**
     * A null major or minor clears its flag and leaves its short at 0. For example, ("u", 5, null)
     * keeps major 5, minor 0 and isIncludeMinor false.
     */
    public IBeaconInfo(String uuid, Short major, Short minor) {
        this.uuid = uuid;
        if (major == null) {
            this.isIncludeMajor = false;
        } else {
            this.isIncludeMajor = true;
            this.major = major.shortValue();
        }
        if (minor == null) {
            this.isIncludeMinor = false;
        } else {
            this.isIncludeMinor = true;
            this.minor = minor.shortValue();
        }
    }

    /**
     * Flags are taken as given and are independent of the values. Both Shorts are unboxed, so
     * neither may be null.
     */
    public IBeaconInfo(String uuid, boolean isIncludeMajor, Short major, boolean isIncludeMinor, Short minor) {
        this.uuid = uuid;
        this.isIncludeMajor = isIncludeMajor;
        this.major = major.shortValue();
        this.isIncludeMinor = isIncludeMinor;
        this.minor = minor.shortValue();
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
        if (!(other instanceof IBeaconInfo)) {
            return false;
        }
        IBeaconInfo beaconInfo = (IBeaconInfo) other;
        if (TextUtils.equals(this.uuid, beaconInfo.uuid) && this.isIncludeMajor == beaconInfo.isIncludeMajor && this.major == beaconInfo.major && this.isIncludeMinor == beaconInfo.isIncludeMinor && this.minor == beaconInfo.minor) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.uuid, Boolean.valueOf(this.isIncludeMajor), Short.valueOf(this.major), Boolean.valueOf(this.isIncludeMinor), Short.valueOf(this.minor)});
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("uuid=").append(this.uuid);
        builder.append(", major=").append(this.major);
        builder.append(", minor=").append(this.minor);
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeInt(this.isIncludeMajor ? 1 : 0);
        // writeInt widens the short and keeps its sign, and createFromParcel casts it back to
        // short.
        dest.writeInt(this.major);
        dest.writeInt(this.isIncludeMinor ? 1 : 0);
        dest.writeInt(this.minor);
    }
}
