// Stand-in for the vendor base library's client builder.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class AbstractClientBuilder {
    public abstract AnyClient buildClient(Context context, ClientSettings clientSettings,
                                          BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener,
                                          BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
