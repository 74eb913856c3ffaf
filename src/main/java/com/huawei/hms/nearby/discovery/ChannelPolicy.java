/*
 * Names the channel choice for a connection as one of three int codes (auto, high throughput,
 * instance) and carries it through a Parcel as that int. The constructor is private, so outside
 * code uses the three constants. A parceled value comes back as a new object, so equals and
 * hashCode compare the code rather than the reference.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.Preconditions;

public final class ChannelPolicy implements Parcelable {
    public static final ChannelPolicy CHANNEL_AUTO = new ChannelPolicy(1);
    public static final ChannelPolicy CHANNEL_HIGH_THROUGHPUT = new ChannelPolicy(2);
    public static final ChannelPolicy CHANNEL_INSTANCE = new ChannelPolicy(3);
    public static final Creator<ChannelPolicy> CREATOR = new Creator<ChannelPolicy>() {
        @Override
        public ChannelPolicy createFromParcel(Parcel source) {
            // Accepts any int read. A code outside 1 to 3 survives the round trip and prints as
            // CHANNEL_UNKNOWN.
            return new ChannelPolicy(source.readInt());
        }

        @Override
        public ChannelPolicy[] newArray(int size) {
            return new ChannelPolicy[size];
        }
    };
    private static final int AUTO = 1;
    private static final int HIGH_THROUGHPUT = 2;
    private static final int INSTANCE = 3;
    private int mChannelPolicy;

    private ChannelPolicy(int channelPolicy) {
        this.mChannelPolicy = channelPolicy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o instanceof ChannelPolicy) && this.mChannelPolicy == ((ChannelPolicy) o).mChannelPolicy) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the code alone, which keeps it consistent with equals.
        return Integer.valueOf(this.mChannelPolicy).hashCode();
    }

    @Override
    public String toString() {
        if (this.mChannelPolicy == AUTO) {
            return "CHANNEL_AUTO";
        }
        if (this.mChannelPolicy == HIGH_THROUGHPUT) {
            return "CHANNEL_HIGH_THROUGHPUT";
        }
        if (this.mChannelPolicy == INSTANCE) {
            return "CHANNEL_INSTANCE";
        }
        return "CHANNEL_UNKNOWN";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Preconditions.checkNotNull(dest);
        dest.writeInt(this.mChannelPolicy);
    }
}
