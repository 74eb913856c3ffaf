// Stand-in for the Play services nearby endpoint operations: kind 0 stops all endpoints, 1 disconnects from one,
// 2 rejects one. send writes the call with a result listener that completes the task.
package app.connections;

import android.os.Parcel;

import app.tasks.TaskSource;

import callbacks.TaggedCallback;
import connection.ConnectionsServiceProxy;
import connection.ResultListenerStub;
import parcels.ParcelWriter;

public class RemoteOperation {
    public static final RemoteOperation STOP_ALL = new RemoteOperation(null, 0);
    static final int[] CODES = {2010, 2009, 2007};

    public final String endpointId;
    public final int kind;

    public RemoteOperation(String endpointId, int kind) {
        this.endpointId = endpointId;
        this.kind = kind;
    }

    public void send(ConnectionsClient client, TaskSource source) {
        ConnectionsServiceProxy service = client.getService();
        Parcel parcel = service.obtainData();
        parcel.writeInt(1);
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeBinder(parcel, 1, new ResultListenerStub(new TaggedCallback(6, source)));
        ParcelWriter.writeString(parcel, 2, endpointId);
        ParcelWriter.finishObject(parcel, header);
        service.transactOneway(parcel, CODES[kind]);
    }
}
