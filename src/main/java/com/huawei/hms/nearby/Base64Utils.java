/*
 * Wraps android.util.Base64 so that callers get a fallback value instead of an exception. When
 * decoding fails, the exception class and message are logged and an empty array is returned. When
 * encoding fails, the same is logged and null is returned.
 */
package com.huawei.hms.nearby;

import android.util.Base64;

public abstract class Base64Utils {
    private static final String logTag = "t0";

    /**
     * Malformed input and an empty string both come back as a zero-length array, so callers cannot
     * tell the two apart.
     */
    public static byte[] decodeString(String encoded, int flags) {
        try {
            return Base64.decode(encoded, flags);
        } catch (Exception e) {
            NearbyLog.logError(logTag, e.getClass().getSimpleName() + " , message2 : " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * On failure this returns null rather than an empty value, unlike the two decoders, so callers
     * need a null check.
     */
    public static String encodeToString(byte[] input, int flags) {
        try {
            return Base64.encodeToString(input, flags);
        } catch (Exception e) {
            NearbyLog.logError(logTag, e.getClass().getSimpleName() + " , message5 : " + e.getMessage());
            return null;
        }
    }

    public static byte[] decodeBytes(byte[] bytes, int flags) {
        try {
            return Base64.decode(bytes, flags);
        } catch (Exception e) {
            NearbyLog.logError(logTag, e.getClass().getSimpleName() + " , message0 : " + e.getMessage());
            return new byte[0];
        }
    }
}
