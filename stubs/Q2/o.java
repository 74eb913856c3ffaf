// Stand-in for Play services nearby lambdas: d stops advertising (code 2002), f stops discovery (code 2004), g logs a
// failed discovery start.
package Q2;

import android.os.Parcel;
import android.util.Log;

import app.connections.ConnectionsClient;
import app.tasks.FailureListener;
import app.tasks.TaskSource;

import callbacks.TaggedCallback;
import connection.ConnectionsServiceProxy;
import connection.ResultListenerStub;
import parcels.ParcelWriter;
import remote.RemoteInvocation;

public final class o implements RemoteInvocation, FailureListener {
    public static final o d = new o(2002);
    public static final o f = new o(2004);
    public static final o g = new o(0);

    public final int code;

    public o(int code) {
        this.code = code;
    }

    @Override
    public void accept(Object first, Object second) {
        ConnectionsClient client = (ConnectionsClient) first;
        ConnectionsServiceProxy service = client.getService();
        Parcel parcel = service.obtainData();
        parcel.writeInt(1);
        int header = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeBinder(parcel, 1, new ResultListenerStub(new TaggedCallback(6, (TaskSource) second)));
        ParcelWriter.finishObject(parcel, header);
        service.transactOneway(parcel, code);
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("NearbyConnections", "Discovery did not start.", e);
    }
}
