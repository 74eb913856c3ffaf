package com.huawei.hms.nearby.discovery;

/**
 * Estimated distance to a beacon, in meters, with its precision.
 */
public interface Distance extends Comparable<Distance> {
    double getMeters();

    int getPrecision();
}
