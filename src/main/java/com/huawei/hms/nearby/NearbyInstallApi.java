package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.message.BaseRequest;

import tasks.Task;

/**
 * ApkInitApi Api
 *
 */
public class NearbyInstallApi extends NearbyBaseApi {
    private static final Api api = new Api("nearby.install.api");

    public NearbyInstallApi(Activity activity) {
        super(activity, api, null);
    }

    public NearbyInstallApi(Context context) {
        super(context, api, null);
    }

    /**
     * Requests the hms core install check.
     *
     * @return task whose result is the install status.
     */
    public Task requestInstall() {
        // Each call builds a fresh BaseRequest filled with this instance's app settings.
        HeartBeatTaskApiCall apiCall = new HeartBeatTaskApiCall(fillRequest(new BaseRequest()));
        return doWrite(apiCall);
    }
}
