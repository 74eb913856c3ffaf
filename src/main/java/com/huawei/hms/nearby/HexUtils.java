/*
 * Converts between byte arrays and lowercase hex strings, using two characters for each byte.
 */
package com.huawei.hms.nearby;

import java.util.Locale;

public abstract class HexUtils {
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x on a Byte prints two lowercase digits; for example, byte -1 gives "ff" and byte
            // 10 gives "0a".
            sb.append(String.format(Locale.ENGLISH, "%02x", Byte.valueOf(b)));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character, so "abc" gives the single byte 0xab, and
        // a null string throws.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int offset = i * 2;
            // The high nibble comes from the even index shifted by 4, plus the low nibble; for
            // example, "1f" gives (1 << 4) + 15 = 31.
            bytes[i] = (byte) (Character.digit(hex.charAt(offset + 1), 16) + (Character.digit(hex.charAt(offset), 16) << 4));
        }
        return bytes;
    }
}
