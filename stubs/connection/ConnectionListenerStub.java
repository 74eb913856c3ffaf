// Stand-in for the Play services nearby IPayloadListener stub: code 2 a payload arrived, 3 a transfer update. Transfers
// still running when the client lets the stub go are reported as failed.
package connection;

import android.content.Context;
import android.os.Parcel;

import app.payload.Payload;
import app.payload.PayloadFile;

import binder.BinderStub;
import holders.ListenerHandle;
import nearby.connection.internal.ConnectionEventNotifier;
import nearby.connection.internal.DispatchEvent;
import nearby.connection.internal.ParcelReader;
import nearby.connection.internal.PayloadReceivedParams;
import nearby.connection.internal.ReleasableListener;
import nearby.connection.internal.TransferUpdateParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConnectionListenerStub extends BinderStub implements ReleasableListener {
    public static final String DESCRIPTOR = "com.google.android.gms.nearby.internal.connection.IPayloadListener";

    public final Context context;
    public final ListenerHandle listener;
    public final StreamTracker tracker;
    private final Map<Long, TransferUpdateParams> running = new LinkedHashMap<>();

    public ConnectionListenerStub(Context context, ListenerHandle listener, StreamTracker tracker) {
        super(DESCRIPTOR, 3);
        this.context = context;
        this.listener = listener;
        this.tracker = tracker;
    }

    @Override
    public boolean dispatchTransaction(Parcel in, int code) {
        if (code == 2) {
            PayloadReceivedParams received = (PayloadReceivedParams) ParcelReader.read(in, PayloadReceivedParams.CREATOR);
            ParcelReader.finish(in);
            listener.dispatch(new DispatchEvent(1, received, toPayload(received.payload)));
        } else if (code == 3) {
            TransferUpdateParams update = (TransferUpdateParams) ParcelReader.read(in, TransferUpdateParams.CREATOR);
            ParcelReader.finish(in);
            synchronized (this) {
                if (update.update.status == 3) {
                    running.put(update.update.id, update);
                } else {
                    running.remove(update.update.id);
                }
            }
            listener.dispatch(new ConnectionEventNotifier(update, 6));
        } else {
            return false;
        }
        return true;
    }

    // Bytes come whole: from largeBytes when they were too long to travel inline.
    static Payload toPayload(ParcelablePayload wire) {
        PayloadFile file = null;
        byte[] bytes = wire.largeBytes != null ? wire.largeBytes.bytes : wire.bytes;
        if (wire.type == 2) {
            file = new PayloadFile(wire.filePath == null ? null : new File(wire.filePath), wire.fileDescriptor,
                    wire.fileSize, wire.uri);
        }
        Payload payload = new Payload(wire.id, wire.type, bytes, file, null);
        payload.parentId = wire.parentId;
        payload.parentFolder = wire.parentFolder;
        payload.fileName = wire.fileName;
        return payload;
    }

    @Override
    public void releaseAll() {
        List<TransferUpdateParams> ended;
        synchronized (this) {
            ended = new ArrayList<>(running.values());
            running.clear();
        }
        for (TransferUpdateParams update : ended) {
            listener.dispatch(new DispatchEvent(2, update.endpointId, update.update));
        }
    }
}
