/*
 * Holds a distance in meters with an integer precision and passes it through a Parcel, precision
 * first and meters second. Ordering through compareTo uses only meters, while equals also requires
 * the same precision.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.discovery.Distance;
import com.huawei.hms.nearby.Preconditions;

import java.util.Objects;

public class DistanceImpl implements Distance, Parcelable {
    public static final Parcelable.Creator<DistanceImpl> CREATOR = new DistanceCreator();
    private final double meters;
    private final int precision;

    public static class DistanceCreator implements Parcelable.Creator<DistanceImpl> {
        public DistanceImpl createFromParcel(Parcel parcel) {
            // Reads precision then meters, mirroring writeToParcel and the constructor's parameter
            // order.
            return new DistanceImpl(parcel.readInt(), parcel.readDouble());
        }

        public DistanceImpl[] newArray(int size) {
            return new DistanceImpl[size];
        }
    }

    public DistanceImpl(int precision, double meters) {
        this.precision = precision;
        this.meters = meters;
    }

    public int compareTo(Distance distance) {
        // Two NaN distances compare equal. Otherwise Double.compare sorts NaN above every number
        // and -0.0 below 0.0, so 1.5 against 2.0 gives a negative result.
        if (Double.isNaN(getMeters()) && Double.isNaN(distance.getMeters())) {
            return 0;
        }
        return Double.compare(getMeters(), distance.getMeters());
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DistanceImpl)) {
            return false;
        }
        // Equal precision alone is not enough: precision 1 with 2.0 m and precision 1 with 2.5 m
        // are unequal because compareTo is nonzero.
        return getPrecision() == ((DistanceImpl) obj).getPrecision() && compareTo((Distance) obj) == 0;
    }

    public double getMeters() {
        return this.meters;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int hashCode() {
        // Hashing through Double.valueOf agrees with Double.compare on NaN and signed zero, which
        // keeps hashCode consistent with equals.
        return Objects.hash(new Object[]{Integer.valueOf(this.precision), Double.valueOf(this.meters)});
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Preconditions.checkNotNull(parcel);
        parcel.writeInt(this.precision);
        parcel.writeDouble(this.meters);
    }
}
