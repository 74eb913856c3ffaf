/*
 * Round-trips text through Deflate and Base64. compress turns a UTF-8 string into compressed bytes
 * and then into Base64 text, and decompress reverses both steps. Both return null for null or
 * empty input. decompress also returns null, after logging a warning, when the data cannot be
 * inflated.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public abstract class CompressionUtils {
    public static String compress(String text) {
        String result = null;
        if (!TextUtils.isEmpty(text)) {
            // 256 is only the starting capacity; the stream grows as output is written.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
            try {
                // Level 9 is the highest compression level that Deflater accepts.
                Deflater deflater = new Deflater(9);
                deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
                // finish tells the deflater that no more input follows, and that is what lets
                // finished() become true.
                deflater.finish();
                byte[] buffer = new byte[256];
                while (!deflater.finished()) {
                    // Each pass copies however many bytes deflate put into the 256-byte buffer, so
                    // output of any length is moved in chunks.
                    outputStream.write(buffer, 0, deflater.deflate(buffer));
                }
                deflater.end();
                // The flags value 1 must match the value decompress passes to the decoder, or the
                // round trip breaks.
                result = Base64Utils.encodeToString(outputStream.toByteArray(), 1);
            } finally {
                NearbyUtils.closeQuietly(outputStream);
            }
        }
        return result;
    }

    public static String decompress(String encoded) {
        String result = null;
        if (!TextUtils.isEmpty(encoded)) {
            // A malformed Base64 string comes back as an empty array. That leaves the inflater
            // needing input, so it fails at the check inside the loop, not here.
            byte[] decoded = Base64Utils.decodeString(encoded, 1);
            Inflater inflater = new Inflater();
            inflater.setInput(decoded);
            byte[] buffer = new byte[256];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
            try {
                while (!inflater.finished()) {
                    int count = inflater.inflate(buffer);
                    // Truncated or undecodable input would otherwise never finish
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new DataFormatException("incomplete compressed data");
                    }
                    outputStream.write(buffer, 0, count);
                }
                // The bytes are decoded as UTF-8, the same charset compress used to encode them.
                result = outputStream.toString("UTF-8");
            } catch (DataFormatException | UnsupportedEncodingException e) {
                NearbyLog.logWarn("CompressionUtils", "decompress fail, " + e.getMessage());
            } finally {
                // end releases the inflater's native resources on every path, including failure.
                inflater.end();
                NearbyUtils.closeQuietly(outputStream);
            }
        }
        return result;
    }
}
