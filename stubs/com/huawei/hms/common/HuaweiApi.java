// Stand-in for the vendor base library's API base class: holds the caller's context and settings and
// writes each API call to the vendor core app (vendor.core.CoreApp), which answers through the call's
// doExecute.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.TaskApiCall;

import tasks.Task;
import tasks.TaskCompletionSource;
import vendor.core.CoreApp;

/**
 * Calls go straight to the in-process vendor.core.CoreApp instead of a bound vendor core service;
 * the client is built once, on the first doWrite.
 */
public class HuaweiApi {
    private final Context context;
    private final AbstractClientBuilder clientBuilder;
    private final int kitSdkVersion;
    private AnyClient client;

    public HuaweiApi(Activity activity, Api api, Api.ApiOptions options, AbstractClientBuilder clientBuilder, int kitSdkVersion) {
        this((Context) activity, api, options, clientBuilder, kitSdkVersion);
    }

    /**
     * The api and options are dropped here, unlike the vendor library, which keeps them for its
     * calls.
     */
    public HuaweiApi(Context context, Api api, Api.ApiOptions options, AbstractClientBuilder clientBuilder, int kitSdkVersion) {
        this.context = context;
        this.clientBuilder = clientBuilder;
        this.kitSdkVersion = kitSdkVersion;
    }

    public int getKitSdkVersion() {
        return kitSdkVersion;
    }

    public int getApiLevel() {
        return 1;
    }

    /**
     * The app id from the manifest meta-data com.huawei.hms.client.appid ("appid=" prefix optional).
     */
    public String getAppID() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get("com.huawei.hms.client.appid") : null;
            if (value != null) {
                String appId = value.toString();
                return appId.startsWith("appid=") ? appId.substring(6) : appId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no app id
        }
        return "";
    }

    public Task doWrite(TaskApiCall call) {
        TaskCompletionSource source = new TaskCompletionSource();
        synchronized (this) {
            if (client == null) {
                client = clientBuilder.buildClient(context, new ClientSettings(context.getPackageName(), getAppID()), null, null);
            }
        }
        CoreApp.send(context, client, call, source);
        return source.getTask();
    }
}
