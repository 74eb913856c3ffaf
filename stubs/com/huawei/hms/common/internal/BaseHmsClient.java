// Stand-in for the vendor base library's base client: the transport to the vendor core app.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class BaseHmsClient implements AnyClient {
    private final Context context;
    private final ClientSettings clientSettings;

    protected BaseHmsClient(Context context, ClientSettings clientSettings) {
        this.context = context;
        this.clientSettings = clientSettings;
    }

    public Context getContext() {
        return context;
    }

    public ClientSettings getClientSettings() {
        return clientSettings;
    }

    public abstract int getMinApkVersion();

    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }

    public interface ConnectionCallbacks {
        void onConnected();
    }
}
