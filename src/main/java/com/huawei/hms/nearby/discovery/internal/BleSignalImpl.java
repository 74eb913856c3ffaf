/*
 * Holds a BLE signal reading of RSSI and transmit power and passes it through a Parcel.
 * writeToParcel and BleSignalCreator share one field order, and equals and hashCode both use
 * exactly these two ints.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.discovery.BleSignal;
import com.huawei.hms.nearby.Preconditions;

import java.util.Objects;

public class BleSignalImpl implements BleSignal, Parcelable {
    public static final Parcelable.Creator<BleSignalImpl> CREATOR = new BleSignalCreator();
    private int rssi;
    private int txPower;

    public static class BleSignalCreator implements Parcelable.Creator<BleSignalImpl> {
        public BleSignalImpl createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first int read becomes rssi and the
            // second becomes txPower, matching the order writeToParcel uses.
            return new BleSignalImpl(parcel.readInt(), parcel.readInt());
        }

        public BleSignalImpl[] newArray(int size) {
            return new BleSignalImpl[size];
        }
    }

    public BleSignalImpl(int rssi, int txPower) {
        this.rssi = rssi;
        this.txPower = txPower;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BleSignalImpl)) {
            return false;
        }
        BleSignalImpl bleSignalImpl = (BleSignalImpl) obj;
        return this.rssi == bleSignalImpl.rssi && this.txPower == bleSignalImpl.txPower;
    }

    public int getRssi() {
        return this.rssi;
    }

    public int getTxPower() {
        return this.txPower;
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal signals hash alike.
        return Objects.hash(new Object[]{Integer.valueOf(this.rssi), Integer.valueOf(this.txPower)});
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Preconditions.checkNotNull(parcel);
        // The order rssi then txPower must match createFromParcel; swapping one side would
        // exchange the two values on the receiving end.
        parcel.writeInt(this.rssi);
        parcel.writeInt(this.txPower);
    }
}
