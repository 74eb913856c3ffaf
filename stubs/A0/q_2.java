// Stand-in for the Play services nearby startAdvertising remote call (code 2001): name, service id and the
// lifecycle listener that hears of incoming connections.
package A0;

import android.os.Parcel;

import app.connections.ConnectionsClient;
import app.tasks.TaskSource;

import callbacks.TaggedCallback;
import connection.ConnectionsServiceProxy;
import connection.ResultListenerStub;
import holders.ListenerHandle;
import nearby.connection.internal.ConnectionLifecycleListenerStub;
import parcels.ParcelWriter;
import remote.RemoteInvocation;

public final class q_2 implements RemoteInvocation {
    public final String name;
    public final String serviceId;
    public final ListenerHandle lifecycle;
    public final T2.a_2 options;

    public q_2(ConnectionsClient client, String name, String serviceId, ListenerHandle lifecycle, T2.a_2 options) {
        this.name = name;
        this.serviceId = serviceId;
        this.lifecycle = lifecycle;
        this.options = options;
    }

    @Override
    public void accept(Object first, Object second) {
        ConnectionsClient client = (ConnectionsClient) first;
        ConnectionLifecycleListenerStub stub = new ConnectionLifecycleListenerStub(lifecycle);
        client.listenerStubs.add(stub);
        ConnectionsServiceProxy service = client.getService();
        Parcel parcel = service.obtainData();
        parcel.writeInt(1);
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeBinder(parcel, 1, new ResultListenerStub(new TaggedCallback(6, (TaskSource) second)));
        ParcelWriter.writeBinder(parcel, 2, stub);
        ParcelWriter.writeString(parcel, 3, name);
        ParcelWriter.writeString(parcel, 4, serviceId);
        // The options given to the constructor never reach the parcel, while Play services'
        // startAdvertising also sends its AdvertisingOptions, strategy included.
        ParcelWriter.finishObject(parcel, header);
        service.transactOneway(parcel, 2001);
    }
}
