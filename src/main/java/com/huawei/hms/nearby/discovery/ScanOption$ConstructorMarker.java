package com.huawei.hms.nearby.discovery;

/**
 * Marks ScanOption's synthetic constructors.
 */
public final class ScanOption$ConstructorMarker {
    private ScanOption$ConstructorMarker() {
    }
}
