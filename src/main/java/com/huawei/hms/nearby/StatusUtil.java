/*
 * Gathers app and configuration values for the nearby SDK from the package manager, the API
 * context and the app's AGC configuration. When a value cannot be read, it falls back to a fixed
 * default or a Preconditions failure.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class StatusUtil {
    /**
     * The key held by NearbyApiContext wins; only a null or empty one falls through to the config
     * entry client/api_key.
     */
    public static String getApiKey(Context context) {
        String apiKey = NearbyApiContext.getInstance().getApiKey();
        if (TextUtils.isEmpty(apiKey)) {
            NearbyLog.logDebug("StatusUtil", "can't get api key from api context, try agc.");
            return getAgcConfigValue(context, "client/api_key");
        }

        return apiKey;
    }

    /**
     * Returns 1 when context is null, the package is not found, or a runtime error occurs, such as
     * a null meta-data bundle. Meta-data that is present but lacks this key yields Bundle's
     * default of 0 rather than 1.
     */
    public static int getMinApiLevel(Context context) {
        String msg = "Get package info failed";
        try {
            if (context == null) {
                NearbyLog.logWarn("StatusUtil", "context is null");
                return 1;
            }
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData
                .getInt("com.huawei.hms.min_api_level:nearby:nearby");
        } catch (PackageManager.NameNotFoundException e) {
            msg = "Not Found PkgName, use default value.";
        } catch (RuntimeException e) {
        }
        NearbyLog.logDebug("StatusUtil", msg);
        // 读取失败时使用默认值1。
        return 1;
    }

    /**
     * Rejected by Preconditions.checkNotEmpty when the name is empty.
     */
    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        Preconditions.checkNotEmpty(packageName, "can't get package name.");
        return packageName;
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        String packageName = getPackageName(context);
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            NearbyLog.logDebug("StatusUtil", "packageName: " + packageName + ", version: "
                + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            NearbyLog.logDebug("StatusUtil", "Package name not found");
        }

        return versionName;
    }

    /**
     * Returns -1 when there is no context or no package entry; otherwise returns the app's uid.
     */
    public static int getAppUid(Context context) {
        if (context == null) {
            return -1;
        } else {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
                return applicationInfo.uid;
            } catch (PackageManager.NameNotFoundException e) {
                NearbyLog.logError("StatusUtil", "can't get package name");
                return -1;
            }
        }
    }

    /**
     * Maps the region number 1 to CN, 2 to DE, 3 to RU and 4 to SG, and any other number to
     * UNKNOWN.
     */
    public static String getRegionCode() {
        String region = "";
        switch (((M3.c_2) I3.c_2.a()).a.c().a) {
            case 1:
                region = "CN";
                break;
            case 2:
                region = "DE";
                break;
            case 3:
                region = "RU";
                break;
            case 4:
                region = "SG";
                break;
            default:
                region = "UNKNOWN";
        }

        return region;
    }

    /**
     * Reads key from the app's AGC configuration. An empty result is stopped by checkNotEmpty with
     * a message pointing at agconnect-services.json.
     */
    private static String getAgcConfigValue(Context context, String key) {
        String value = ((K3.d_2) J3.a_2.d(context)).b(key);

        Preconditions.checkNotEmpty(value,
            "Please check whether the agconnect-services.json file is " +
                "added to your app project. This file can be downloaded from" +
                " developer.huawei.com. If you continue receiving this " +
                "error, please check whether the file needs update.");
        return value;
    }
}
