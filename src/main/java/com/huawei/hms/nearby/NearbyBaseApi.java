/*
 * Base for Nearby HuaweiApi clients. Both constructors hand the shared NearbyClientBuilder and SDK
 * version 601600300 to HuaweiApi, then read the app's settings once from StatusUtil. fillRequest
 * copies those settings, the app ID and fixed SDK fields into any BaseRequest before it is sent.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.nearby.message.BaseRequest;

/**
 * Nearby Abstract Base Api, holds the app settings and fills them into requests.
 *
 */
public abstract class NearbyBaseApi extends HuaweiApi {
    /**
     * Builds the Nearby clients.
     */
    private static final NearbyClientBuilder clientBuilder = new NearbyClientBuilder();

    protected String region;

    protected int apiLevel;

    protected String apiKey;

    protected String pkgName;

    protected String cpAppVersion;

    protected int uid;

    public NearbyBaseApi(Activity activity, Api api, Api.ApiOptions options) {
        super(activity, api, options, clientBuilder, 601600300);
        // Settings are read once per instance, after the HuaweiApi constructor has run.
        initSettings(activity);
    }

    public NearbyBaseApi(Context context, Api api, Api.ApiOptions options) {
        super(context, api, options, clientBuilder, 601600300);
        initSettings(context);
    }

    /**
     * init settings.
     */
    private void initSettings(Context context) {
        apiLevel = StatusUtil.getMinApiLevel(context);
        apiKey = StatusUtil.getApiKey(context);
        region = StatusUtil.getRegionCode();
        pkgName = StatusUtil.getPackageName(context);
        uid = StatusUtil.getAppUid(context);
        cpAppVersion = StatusUtil.getVersionName(context);
    }

    /**
     * Overwrites these fields on the given request and returns the same object, so calls like
     * fillRequest(new BaseRequest()) can be passed straight on.
     */
    public <T extends BaseRequest> T fillRequest(T request) {
        request.setApiKey(apiKey);
        request.setRegion(region);
        request.setUid(uid);
        request.setAppId(getAppID());
        request.setPkgName(pkgName);
        request.setCpAppVersion(cpAppVersion);
        request.setSdkVersion(601600300);
        request.setSdkType("sdk");
        return request;
    }

    /**
     * Reports the minimum API level read from the app's settings.
     */
    @Override
    public int getApiLevel() {
        return apiLevel;
    }
}
