// Stand-in for the vendor base library's base client: the transport to the vendor core app.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient implements AnyClient {
    private final Context context;

    protected BaseHmsClient(Context context, ClientSettings clientSettings) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getMinApkVersion();

    public interface OnConnectionFailedListener {
    }

    public interface ConnectionCallbacks {
    }
}
