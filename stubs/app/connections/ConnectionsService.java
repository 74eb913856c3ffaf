// Stand-in for the Play services nearby connections service (a host, not a library). It plays the radio: each
// client binds a session that is one local endpoint, and remote peers are records the start or a test scripts
// (advertise, discover, request, accept, reject, send, disconnect). It routes discovery, connection requests,
// accepts and payloads between all of them over the same binder calls the client writes (codes 2001-2010) and the
// listener calls the client's stubs read. What a scripted peer sees goes to peerObserver and to its record.
package app.connections;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import connection.ConnectionsServiceProxy;
import connection.ParcelablePayload;
import connection.ResultListenerStub;
import connection.TransferUpdate;
import nearby.connection.internal.ConnectionInitiatedParams;
import nearby.connection.internal.DisconnectedParams;
import nearby.connection.internal.EndpointLostParams;
import nearby.connection.internal.EndpointFoundParams;
import nearby.connection.internal.ConnectionResultParams;
import nearby.connection.internal.ParcelReader;
import nearby.connection.internal.PayloadReceivedParams;
import nearby.connection.internal.TransferUpdateParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public final class ConnectionsService {
    static final String LIFECYCLE = "com.google.android.gms.nearby.internal.connection.IConnectionLifecycleListener";
    static final String DISCOVERY = "com.google.android.gms.nearby.internal.connection.IDiscoveryListener";
    static final String PAYLOAD = "com.google.android.gms.nearby.internal.connection.IPayloadListener";
    private static final Map<Context, ConnectionsService> SERVICES = new WeakHashMap<>();

    /** One endpoint: a local session (session != null) or a scripted remote peer. */
    public static final class Node {
        public final String id;
        public String name;
        final Session session;
        String advertising;
        IBinder advertiseLifecycle;
        String discovering;
        IBinder discoveryListener;
        final Set<String> found = new LinkedHashSet<>();
        /** What a scripted peer received: {from endpoint id, payload id, bytes, file name or null}. */
        public final List<Object[]> received = new ArrayList<>();

        Node(String id, String name, Session session) {
            this.id = id;
            this.name = name;
            this.session = session;
        }
    }

    /** One side of a connection: its lifecycle and payload listeners and whether it accepted. */
    static final class Side {
        IBinder lifecycle;
        IBinder payload;
        boolean accepted;
    }

    static final class Link {
        final Map<String, Side> sides = new LinkedHashMap<>();
        byte[] token;
        boolean connected;
    }

    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, Node> nodes = new LinkedHashMap<>();
    final Map<String, Link> links = new LinkedHashMap<>();
    final Random random = new Random();
    public Consumer<String> peerObserver = line -> { };
    int sessions;

    public static ConnectionsService of(Context context) {
        Context app = context.getApplicationContext();
        synchronized (SERVICES) {
            return SERVICES.computeIfAbsent(app, key -> new ConnectionsService());
        }
    }

    /** Binds a client: a new local endpoint. */
    public synchronized IBinder bind() {
        sessions++;
        // Endpoint ids count up with the bound clients: the first is LC01, the twelfth LC12;
        // Nearby hands out random ids.
        Session session = new Session(String.format("LC%02d", sessions));
        nodes.put(session.node.id, session.node);
        return session;
    }

    final class Session extends Binder {
        final Node node;

        Session(String id) {
            node = new Node(id, null, this);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 2001 || code > 2010) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(ConnectionsServiceProxy.DESCRIPTOR);
            data.readInt();
            handle(node, code, data);
            return true;
        }
    }

    synchronized void handle(Node me, int code, Parcel in) {
        Object[] f;
        switch (code) {
            case 2001:
                f = ParcelReader.fields(in, "1b2b3s4s");
                if (me.advertising != null) {
                    answer(f[1], 8001);
                    return;
                }
                me.name = (String) f[3];
                me.advertiseLifecycle = (IBinder) f[2];
                answer(f[1], 0);
                advertise(me, (String) f[4]);
                return;
            case 2002:
                f = ParcelReader.fields(in, "1b");
                stopAdvertising(me);
                answer(f[1], 0);
                return;
            case 2003:
                f = ParcelReader.fields(in, "1b2b3s");
                if (me.discovering != null) {
                    answer(f[1], 8002);
                    return;
                }
                me.discoveryListener = (IBinder) f[2];
                answer(f[1], 0);
                discover(me, (String) f[3]);
                return;
            case 2004:
                f = ParcelReader.fields(in, "1b");
                me.discovering = null;
                me.discoveryListener = null;
                me.found.clear();
                answer(f[1], 0);
                return;
            case 2005:
                f = ParcelReader.fields(in, "1b2b3s4s");
                me.name = (String) f[3];
                answer(f[1], request(me, (String) f[4], (IBinder) f[2]));
                return;
            case 2006:
                f = ParcelReader.fields(in, "1b3s5b6i");
                answer(f[1], accept(me, (String) f[3], (IBinder) f[5]));
                return;
            case 2007:
                f = ParcelReader.fields(in, "1b2s");
                answer(f[1], reject(me, (String) f[2]));
                return;
            case 2008:
                f = ParcelReader.fields(in, "1b2S3P4i5i");
                answer(f[1], send(me, (String[]) f[2], (ParcelablePayload) f[3]));
                return;
            case 2009:
                f = ParcelReader.fields(in, "1b2s");
                disconnect(me, (String) f[2]);
                answer(f[1], 0);
                return;
            default:
                f = ParcelReader.fields(in, "1b");
                stopAdvertising(me);
                me.discovering = null;
                me.discoveryListener = null;
                me.found.clear();
                for (String key : new ArrayList<>(links.keySet())) {
                    Link link = links.get(key);
                    if (link.sides.containsKey(me.id)) {
                        disconnect(me, other(link, me.id));
                    }
                }
                answer(f[1], 0);
                return;
        }
    }

    // Discovery: advertisers and discoverers of the same service id find each other.
    void advertise(Node node, String serviceId) {
        node.advertising = serviceId;
        for (Node other : nodes.values()) {
            // Only the service id is matched; the advertising and discovery strategies are never
            // compared, where Nearby pairs only peers using the same Strategy.
            if (other != node && serviceId.equals(other.discovering)) {
                found(other, node);
            }
        }
    }

    void discover(Node node, String serviceId) {
        node.discovering = serviceId;
        for (Node other : nodes.values()) {
            if (other != node && serviceId.equals(other.advertising)) {
                found(node, other);
            }
        }
    }

    void found(Node finder, Node node) {
        finder.found.add(node.id);
        if (finder.session != null) {
            notify(finder.discoveryListener, DISCOVERY, 2, new EndpointFoundParams(node.id, node.advertising, node.name, null));
        } else {
            peerObserver.accept("peer " + finder.id + " found " + node.id + " " + node.name);
        }
    }

    void stopAdvertising(Node node) {
        node.advertising = null;
        node.advertiseLifecycle = null;
        for (Node other : nodes.values()) {
            if (other.found.remove(node.id)) {
                if (other.session != null) {
                    notify(other.discoveryListener, DISCOVERY, 3, new EndpointLostParams(node.id));
                } else {
                    peerObserver.accept("peer " + other.id + " lost " + node.id);
                }
            }
        }
    }

    // Connections: both sides get the same token; once both accepted, both get the result.
    static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    static String other(Link link, String id) {
        for (String side : link.sides.keySet()) {
            if (!side.equals(id)) {
                return side;
            }
        }
        return null;
    }

    int request(Node me, String endpointId, IBinder lifecycle) {
        Node target = nodes.get(endpointId);
        if (target == null || !me.found.contains(endpointId) || target.advertising == null) {
            return 8011;
        }
        if (links.containsKey(key(me.id, endpointId))) {
            return 8003;
        }
        Link link = new Link();
        // The token is four random bytes shared by both sides, not derived from a connection
        // handshake as in Nearby.
        link.token = new byte[4];
        random.nextBytes(link.token);
        Side mine = new Side();
        mine.lifecycle = lifecycle;
        Side theirs = new Side();
        theirs.lifecycle = target.advertiseLifecycle;
        link.sides.put(me.id, mine);
        link.sides.put(target.id, theirs);
        links.put(key(me.id, endpointId), link);
        lifecycle(me, mine, 2, new ConnectionInitiatedParams(target.id, target.name, link.token, false));
        lifecycle(target, theirs, 2, new ConnectionInitiatedParams(me.id, me.name, link.token, true));
        return 0;
    }

    int accept(Node me, String endpointId, IBinder payloadListener) {
        Link link = links.get(key(me.id, endpointId));
        if (link == null || link.connected) {
            return link == null ? 8011 : 8003;
        }
        Side mine = link.sides.get(me.id);
        mine.accepted = true;
        mine.payload = payloadListener;
        if (link.sides.get(endpointId).accepted) {
            link.connected = true;
            lifecycle(me, mine, 3, new ConnectionResultParams(endpointId, 0));
            lifecycle(nodes.get(endpointId), link.sides.get(endpointId), 3, new ConnectionResultParams(me.id, 0));
        }
        return 0;
    }

    int reject(Node me, String endpointId) {
        Link link = links.remove(key(me.id, endpointId));
        if (link == null) {
            return 8011;
        }
        lifecycle(me, link.sides.get(me.id), 3, new ConnectionResultParams(endpointId, 8004));
        lifecycle(nodes.get(endpointId), link.sides.get(endpointId), 3, new ConnectionResultParams(me.id, 8004));
        return 0;
    }

    void disconnect(Node me, String endpointId) {
        Link link = links.remove(key(me.id, endpointId));
        if (link != null && nodes.containsKey(endpointId)) {
            lifecycle(nodes.get(endpointId), link.sides.get(endpointId), 4, new DisconnectedParams(me.id));
        }
    }

    // Payloads: the receiver gets the payload and a finished update; the sender gets the finished update too.
    int send(Node me, String[] endpointIds, ParcelablePayload payload) {
        for (String id : endpointIds) {
            Link link = links.get(key(me.id, id));
            if (link == null || !link.connected) {
                return 8011;
            }
        }
        for (String id : endpointIds) {
            Link link = links.get(key(me.id, id));
            long size = payload.type == 2 ? payload.fileSize
                    : (payload.largeBytes != null ? payload.largeBytes.bytes : payload.bytes).length;
            // Each payload arrives whole and at once, followed by a single finished update (status
            // 1, transferred equal to total); Nearby also sends in-progress updates while a file
            // is moving.
            deliver(me, nodes.get(id), link.sides.get(id), payload, size);
            Side mine = link.sides.get(me.id);
            if (mine.payload != null) {
                notify(mine.payload, PAYLOAD, 3, new TransferUpdateParams(id, finished(payload.id, size)));
            }
        }
        return 0;
    }

    void deliver(Node from, Node to, Side side, ParcelablePayload payload, long size) {
        // A scripted peer gets no listener calls: a file is read whole into memory and its
        // descriptor closed, an unreadable one giving zero bytes.
        if (to.session != null) {
            notify(side.payload, PAYLOAD, 2, new PayloadReceivedParams(from.id, payload));
            notify(side.payload, PAYLOAD, 3, new TransferUpdateParams(from.id, finished(payload.id, size)));
            return;
        }
        byte[] bytes;
        String fileName = null;
        if (payload.type == 2) {
            bytes = readAll(payload.fileDescriptor);
            fileName = payload.filePath == null ? payload.fileName : new File(payload.filePath).getName();
        } else {
            bytes = payload.largeBytes != null ? payload.largeBytes.bytes : payload.bytes;
        }
        to.received.add(new Object[] {from.id, payload.id, bytes, fileName});
        peerObserver.accept("peer " + to.id + " received " + (fileName == null ? "bytes" : "file " + fileName)
                + " from " + from.id + ": " + bytes.length + " bytes, payload " + payload.id);
    }

    static TransferUpdate finished(long id, long size) {
        TransferUpdate update = new TransferUpdate();
        update.id = id;
        update.status = 1;
        update.total = size;
        update.transferred = size;
        return update;
    }

    static byte[] readAll(ParcelFileDescriptor descriptor) {
        try (ParcelFileDescriptor owned = descriptor;
                FileInputStream in = new FileInputStream(owned.getFileDescriptor())) {
            return in.readAllBytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    // Listener calls go out on the main thread, after the call that caused them has returned.
    void lifecycle(Node node, Side side, int code, Parcelable params) {
        if (node.session != null) {
            notify(side.lifecycle, LIFECYCLE, code, params);
            return;
        }
        String text;
        if (code == 2) {
            ConnectionInitiatedParams p = (ConnectionInitiatedParams) params;
            text = "connection initiated with " + p.endpointId + (p.incoming ? " (incoming)" : " (outgoing)")
                    + " token " + String.format("%02x%02x%02x%02x", p.endpointInfo[0], p.endpointInfo[1],
                    p.endpointInfo[2], p.endpointInfo[3]);
        } else if (code == 3) {
            ConnectionResultParams p = (ConnectionResultParams) params;
            text = (p.statusCode == 0 ? "connected to " : "not connected (" + p.statusCode + ") to ") + p.endpointId;
        } else {
            text = "disconnected from " + ((DisconnectedParams) params).endpointId;
        }
        peerObserver.accept("peer " + node.id + " " + text);
    }

    void notify(IBinder listener, String descriptor, int code, Parcelable params) {
        if (listener == null) {
            return;
        }
        main.post(() -> {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeInterfaceToken(descriptor);
                parcel.writeInt(1);
                params.writeToParcel(parcel, 0);
                listener.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                // A listener that is gone hears nothing.
            } finally {
                parcel.recycle();
            }
        });
    }

    void answer(Object resultListener, int status) {
        main.post(() -> {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeInterfaceToken(ResultListenerStub.DESCRIPTOR);
                parcel.writeInt(status);
                ((IBinder) resultListener).transact(2, parcel, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                // Nobody waits for this result any more.
            } finally {
                parcel.recycle();
            }
        });
    }

    // Scripted remote peers.

    public synchronized Node peer(String id, String name) {
        Node node = nodes.get(id);
        if (node == null) {
            node = new Node(id, name, null);
            nodes.put(id, node);
        }
        return node;
    }

    public synchronized void peerAdvertise(String id, String name, String serviceId) {
        advertise(peer(id, name), serviceId);
    }

    public synchronized void peerDiscover(String id, String serviceId) {
        // A peer first made here takes its id as its name; only peerAdvertise can give another
        // name, and only when it makes the peer.
        discover(peer(id, id), serviceId);
    }

    public synchronized void peerStopAdvertising(String id) {
        stopAdvertising(peer(id, id));
    }

    public synchronized int peerRequestConnection(String id, String endpointId) {
        // The scripted side gets a null lifecycle listener; what it sees goes to peerObserver
        // through lifecycle() instead.
        return request(peer(id, id), endpointId, null);
    }

    public synchronized int peerAccept(String id, String endpointId) {
        // The peer's side keeps a null payload listener, and notify skips null listeners, so the
        // peer's own sends give it no finished update.
        return accept(peer(id, id), endpointId, null);
    }

    public synchronized int peerReject(String id, String endpointId) {
        return reject(peer(id, id), endpointId);
    }

    public synchronized void peerDisconnect(String id, String endpointId) {
        disconnect(peer(id, id), endpointId);
    }

    public synchronized int peerSendBytes(String id, String endpointId, long payloadId, byte[] bytes) {
        ParcelablePayload payload = new ParcelablePayload();
        payload.id = payloadId;
        payload.type = 1;
        payload.bytes = bytes;
        payload.fileSize = -1;
        return send(peer(id, id), new String[] {endpointId}, payload);
    }

    public synchronized int peerSendFile(String id, String endpointId, long payloadId, File file) throws IOException {
        ParcelablePayload payload = new ParcelablePayload();
        payload.id = payloadId;
        payload.type = 2;
        payload.fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        payload.filePath = file.getAbsolutePath();
        payload.fileSize = file.length();
        payload.uri = Uri.fromFile(file);
        return send(peer(id, id), new String[] {endpointId}, payload);
    }
}
