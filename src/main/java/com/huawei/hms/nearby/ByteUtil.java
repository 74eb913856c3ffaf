/*
 * Converts a string to UTF-8 bytes, giving a new empty array for null or empty input.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public abstract class ByteUtil {
    public static byte[] toUtf8Bytes(String value) {
        return TextUtils.isEmpty(value) ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
    }
}
