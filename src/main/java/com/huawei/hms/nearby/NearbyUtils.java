/*
 * Stateless static helpers. The null-handling ones turn null or failing input into an empty array,
 * null, false or a logged warning instead of throwing, and isNetworkAvailable builds on
 * safeGetActiveNetworkInfo.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * tool class for Nearby, including following tool functions. 1. closeQuietly: quietly close Closeable instances.
 * 2. compareNullable: compare nullable Comparable instances. 3. safeGetActiveNetworkInfo: get NetworkInfo instance. 4.
 * decodeUtf8Base64: decode the String's UTF-8 bytes as Base64 with the no-wrap flag.
 */
public abstract class NearbyUtils {

    private static final String TAG = "Utils";

    public static int getDistancePrecision(int rssi, int txPower) {
        return 1;
    }

    // 10 ^ ((txPower - rssi) / 25), rounded half up to two decimals
    public static double getDistanceMeters(int rssi, int txPower) {
        int dbm = 25;
        // Casting to double keeps fractions. With txPower -59, rssi -84 gives 25/25 = 1, so 10.0
        // m, and rssi -69 gives 0.4, so about 2.51 m. Integer division would have made 0.4 into 0.
        double initRssi = Math.pow(10, (txPower - rssi) / (double) dbm);

        BigDecimal decimalFormat = new BigDecimal(initRssi).setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimalFormat.doubleValue();
    }

    public static byte[] decodeUtf8Base64(String data) {
        // Null or empty input returns an empty array without reaching the decoder.
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        return Base64Utils.decodeBytes(data.getBytes(StandardCharsets.UTF_8), 2);
    }

    public static void closeQuietly(Closeable... closeables) {
        // A null entry is skipped and an IOException is only logged, so one failing close does not
        // stop the rest.
        for (Closeable item : closeables) {
            if (item == null) {
                continue;
            }
            try {
                item.close();
            } catch (IOException e) {
                NearbyLog.logWarn(TAG, "close failed, " + e.getMessage());
            }
        }
    }

    public static int compareNullable(Comparable source, Comparable dest) {
        // Null sorts before any non-null value and two nulls are equal. For example, (null, "a")
        // gives -1 and ("a", null) gives 1; otherwise compareTo decides.
        if (source == null) {
            return dest == null ? 0 : -1;
        }
        return dest == null ? 1 : source.compareTo(dest);
    }

    public static NetworkInfo safeGetActiveNetworkInfo(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        // Any exception from the query is logged and reported as null, the same result as a null
        // manager.
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            NearbyLog.logWarn(TAG, "getActiveNetworkInfo() exception: " + e.getMessage());
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        NetworkInfo networkInfo = safeGetActiveNetworkInfo(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // False for a null context, no manager, a failed query, no active network, or a network
        // that reports itself unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
