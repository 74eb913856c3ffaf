/*
 * Gives AbstractClientBuilder a factory method that creates a NearbyClient, passing the context,
 * client settings and both connection listeners unchanged to its constructor.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class NearbyClientBuilder extends AbstractClientBuilder {

    @Override
    public NearbyClient buildClient(Context context, ClientSettings clientSettings,
                                    BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                                    BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new NearbyClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
