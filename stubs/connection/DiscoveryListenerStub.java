// Stand-in for the Play services nearby IDiscoveryListener stub: code 2 an endpoint was found, 3 it was lost.
package connection;

import android.os.Parcel;

import binder.BinderStub;
import holders.ListenerHandle;
import nearby.connection.internal.ConnectionEventNotifier;
import nearby.connection.internal.EndpointLostParams;
import nearby.connection.internal.EndpointFoundParams;
import nearby.connection.internal.ParcelReader;

public final class DiscoveryListenerStub extends BinderStub {
    public static final String DESCRIPTOR = "com.google.android.gms.nearby.internal.connection.IDiscoveryListener";

    public final ListenerHandle listener;

    public DiscoveryListenerStub(ListenerHandle listener) {
        super(DESCRIPTOR, 3);
        this.listener = listener;
    }

    @Override
    public boolean dispatchTransaction(Parcel in, int code) {
        if (code == 2) {
            EndpointFoundParams found = (EndpointFoundParams) ParcelReader.read(in, EndpointFoundParams.CREATOR);
            ParcelReader.finish(in);
            listener.dispatch(new ConnectionEventNotifier(found, 4));
        } else if (code == 3) {
            EndpointLostParams lost = (EndpointLostParams) ParcelReader.read(in, EndpointLostParams.CREATOR);
            ParcelReader.finish(in);
            listener.dispatch(new ConnectionEventNotifier(lost, 5));
        } else {
            return false;
        }
        return true;
    }
}
