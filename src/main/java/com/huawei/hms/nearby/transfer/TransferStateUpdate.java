/*
 * Reports the progress of one transfer, keyed by the Data id, and carries it across processes as a
 * Parcelable. The fields are written as status, data id, bytes transferred and total bytes.
 * CREATOR reads them back in that same order to rebuild an equal update.
 */
package com.huawei.hms.nearby.transfer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Progress of one transfer: status 1 success, 2 failure, 3 in progress, 4 cancelled.
 */
public class TransferStateUpdate implements Parcelable {
    public static final Creator<TransferStateUpdate> CREATOR = new Creator<TransferStateUpdate>() {
        @Override
        public TransferStateUpdate createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads line up with the
            // constructor's status, dataId, bytesTransferred and totalBytes in the order
            // writeToParcel wrote them.
            return new TransferStateUpdate(in.readInt(), in.readLong(), in.readLong(), in.readLong());
        }

        @Override
        public TransferStateUpdate[] newArray(int size) {
            return new TransferStateUpdate[size];
        }
    };

    private final int status;
    private final long dataId;
    private final long bytesTransferred;
    private final long totalBytes;

    public TransferStateUpdate(int status, long dataId, long bytesTransferred, long totalBytes) {
        this.status = status;
        this.dataId = dataId;
        this.bytesTransferred = bytesTransferred;
        this.totalBytes = totalBytes;
    }

    public int getStatus() {
        return status;
    }

    public long getDataId() {
        return dataId;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String toString() {
        return "TransferStateUpdate{status=" + status + ", dataId=" + dataId + ", bytesTransferred="
            + bytesTransferred + ", totalBytes=" + totalBytes + "}";
    }

    @Override
    public int describeContents() {
        // Only primitives are written, so no file descriptors travel with it.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(dataId);
        dest.writeLong(bytesTransferred);
        dest.writeLong(totalBytes);
    }
}
