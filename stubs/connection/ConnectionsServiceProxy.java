// Stand-in for the Play services nearby service proxy (INearbyConnectionService).
package connection;

import android.os.IBinder;

import binders.BinderProxy;

public final class ConnectionsServiceProxy extends BinderProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.nearby.internal.connection.INearbyConnectionService";

    public ConnectionsServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
