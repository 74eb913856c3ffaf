// Stand-in for two Play services nearby remote calls: startDiscovery (code 2003: service id and the discovery
// listener) and requestConnection (code 2005: local name, endpoint id and the lifecycle listener).
package A2;

import android.os.IBinder;
import android.os.Parcel;

import app.connections.ConnectionsClient;
import app.tasks.TaskSource;

import callbacks.TaggedCallback;
import connection.ConnectionsServiceProxy;
import connection.DiscoveryListenerStub;
import connection.ResultListenerStub;
import holders.ListenerHandle;
import nearby.connection.internal.ConnectionLifecycleListenerStub;
import parcels.ParcelWriter;
import payloads.DiscoveryOptions;
import remote.RemoteInvocation;

public final class c_2 implements RemoteInvocation {
    public final String name;
    public final String id;
    public final ListenerHandle listener;
    public final DiscoveryOptions options;

    public c_2(ConnectionsClient client, String serviceId, ListenerHandle discoveryListener, DiscoveryOptions options) {
        this.name = null;
        this.id = serviceId;
        this.listener = discoveryListener;
        this.options = options;
    }

    public c_2(ConnectionsClient client, String localName, String endpointId, ListenerHandle lifecycle) {
        this.name = localName;
        this.id = endpointId;
        this.listener = lifecycle;
        this.options = null;
    }

    @Override
    public void accept(Object first, Object second) {
        ConnectionsClient client = (ConnectionsClient) first;
        IBinder stub;
        if (options != null) {
            stub = new DiscoveryListenerStub(listener);
        } else {
            ConnectionLifecycleListenerStub lifecycle = new ConnectionLifecycleListenerStub(listener);
            client.listenerStubs.add(lifecycle);
            stub = lifecycle;
        }
        ConnectionsServiceProxy service = client.getService();
        Parcel parcel = service.obtainData();
        parcel.writeInt(1);
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeBinder(parcel, 1, new ResultListenerStub(new TaggedCallback(6, (TaskSource) second)));
        ParcelWriter.writeBinder(parcel, 2, stub);
        // Discovery sends only the service id; the DiscoveryOptions held in options, which Play
        // services' startDiscovery also sends with its strategy, serve here only to pick the call.
        if (options != null) {
            ParcelWriter.writeString(parcel, 3, id);
        } else {
            ParcelWriter.writeString(parcel, 3, name);
            ParcelWriter.writeString(parcel, 4, id);
        }
        ParcelWriter.finishObject(parcel, header);
        service.transactOneway(parcel, options != null ? 2003 : 2005);
    }
}
