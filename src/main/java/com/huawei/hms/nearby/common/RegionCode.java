package com.huawei.hms.nearby.common;

/**
 * Where the app's nearby data is processed.
 */
public enum RegionCode {
    UNKNOWN,
    CN,
    DE,
    RU,
    SG
}
