/*
 * HmsClient for Nearby that passes its constructor arguments through unchanged and only overrides
 * the minimum HMS Core APK version it reports.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class NearbyClient extends HmsClient {
    public NearbyClient(Context context, ClientSettings clientSettings,
                        BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                        BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    /**
     * Obtain the minimum apk version of HMS Core that the SDK depends on.
     */
    @Override
    public int getMinApkVersion() {
        // Same value NearbySdkApp.init gives AvailableAdapter when it checks HMS Core.
        return 40002300;
    }
}
