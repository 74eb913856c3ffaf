/*
 * Implements IntentManager on top of NearbyBaseApi. For bind and permission calls, a request is
 * built, filled by fillRequest and sent with doWrite, and the Task that doWrite returns goes back
 * to the caller. Auth info is assembled locally from inherited fields.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.PermissionRequest;
import com.huawei.hms.nearby.common.StubServiceRequest;

import java.util.List;

import tasks.Task;

public class IntentManagerImpl extends NearbyBaseApi implements IntentManager {
    private static final Api API = new Api<>("nearby.connectin.api");

    public IntentManagerImpl(Activity activity) {
        super(activity, API, null);
    }

    public IntentManagerImpl(Context context) {
        super(context, API, null);
    }

    @Override
    public AppAuthInfo getAuthInfo() {
        AppAuthInfo appAuthInfo = new AppAuthInfo();
        appAuthInfo.setAppId(super.getAppID());
        appAuthInfo.setPkgName(this.pkgName);
        appAuthInfo.setApiKey(this.apiKey);
        appAuthInfo.setUserId(this.cpAppVersion);
        appAuthInfo.setSdkVersion(this.region);
        appAuthInfo.setSessionToken(String.valueOf(getKitSdkVersion()));
        return appAuthInfo;
    }

    @Override
    public Task bindService(String apiName) {
        // 601600300 is the same value that NearbyApi passes to its super constructor.
        return doWrite(new BindServiceApiCall(apiName, fillRequest(new StubServiceRequest(601600300))));
    }

    @Override
    public Task requestPermissions(List permissions) {
        // The list goes to PermissionRequest as given; it is not checked here for null or for
        // being empty.
        return doWrite(new PermissionCheckApiCall(fillRequest(new PermissionRequest(permissions))));
    }
}
