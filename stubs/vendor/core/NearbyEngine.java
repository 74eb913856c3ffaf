// Stand-in for the vendor core app's nearby engine binder (com.huawei.hms.nearby.common.INearbyEngineService).
// It acts as the radio: remote peers are records scripted through the public methods below (add a peer,
// a peer advertises a service id, requests a connection, accepts, rejects, sends bytes or a file,
// disconnects; the service is lost or restored), and it routes scans, connection requests, accepts and
// data between the app and those peers. Events reach the app's binder callbacks on the main thread; the
// radio thread moves a transfer one chunk every CHUNK_DELAY_MS of real time.
package vendor.core;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.huawei.hms.nearby.IConnectCallback;
import com.huawei.hms.nearby.IDataCallback;
import com.huawei.hms.nearby.NearbyEngineService;
import com.huawei.hms.nearby.IScanEndpointCallback;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.WifiShareCallback;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NearbyEngine extends NearbyEngineService.NearbyEngineServiceStub {
    public static final int CHUNK_SIZE = 4096;
    public static final long CHUNK_DELAY_MS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vendor-core-radio");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Peer> peers = new LinkedHashMap<>();
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    private boolean running = true;
    private AppAuthInfo client;
    private String broadcastName;
    private String broadcastServiceId;
    private IConnectCallback broadcastCallback;
    private String scanServiceId;
    private IScanEndpointCallback scanCallback;

    /** A remote device as the radio sees it. */
    public static final class Peer {
        public final String id;
        public final String name;
        String serviceId;
        final List<byte[]> received = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        Peer(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Connection {
        final Peer peer;
        final IConnectCallback callback;
        boolean appAccepted;
        boolean peerAccepted;
        boolean connected;
        IDataCallback dataCallback;

        Connection(Peer peer, IConnectCallback callback) {
            this.peer = peer;
            this.callback = callback;
        }
    }

    private static final class Transfer {
        final Connection connection;
        final long dataId;
        final byte[] bytes;
        long sent;
        boolean cancelled;

        Transfer(Connection connection, long dataId, byte[] bytes) {
            this.connection = connection;
            this.dataId = dataId;
            this.bytes = bytes;
        }
    }

    // ---- scripting: what the remote peers and the service do ----

    public synchronized Peer addPeer(String id, String name) {
        Peer peer = new Peer(id, name);
        peers.put(id, peer);
        return peer;
    }

    /** The peer advertises serviceId; an app scanning that service id finds it. */
    public synchronized void peerAdvertise(String id, String serviceId) {
        Peer peer = peer(id);
        peer.serviceId = serviceId;
        if (scanCallback != null && serviceId.equals(scanServiceId)) {
            IScanEndpointCallback callback = scanCallback;
            main.post(() -> callback.onEndpointFound(id, new ScanEndpointInfo(serviceId, peer.name)));
        }
    }

    /** The peer stops advertising; an app scanning its service id loses it. */
    public synchronized void peerStopAdvertising(String id) {
        Peer peer = peer(id);
        String serviceId = peer.serviceId;
        peer.serviceId = null;
        if (scanCallback != null && serviceId != null && serviceId.equals(scanServiceId)) {
            IScanEndpointCallback callback = scanCallback;
            main.post(() -> callback.onEndpointLost(id));
        }
    }

    /** The peer asks the broadcasting app for a connection. */
    public synchronized void peerRequestConnect(String id) {
        Peer peer = peer(id);
        if (broadcastCallback == null) {
            throw new IllegalStateException("the app is not broadcasting");
        }
        Connection connection = new Connection(peer, broadcastCallback);
        connections.put(id, connection);
        ConnectInfo info = new ConnectInfo(peer.name, authCode(id), true);
        main.post(() -> connection.callback.onConnectionInitiated(id, info));
    }

    public synchronized void peerAccept(String id) {
        Connection connection = connection(id);
        connection.peerAccepted = true;
        connectIfBothAccepted(connection);
    }

    public synchronized void peerReject(String id) {
        Connection connection = connections.remove(id);
        if (connection != null) {
            main.post(() -> connection.callback.onChannelPolicyUpdated(id, StatusCode.STATUS_CONNECT_REJECTED,
                ChannelPolicy.CHANNEL_AUTO));
        }
    }

    /** The peer sends bytes to the app over their connection. */
    public synchronized void peerSendBytes(String id, byte[] bytes) {
        deliverToApp(connection(id), Data.fromBytes(bytes), bytes.length);
    }

    /** The peer sends a file to the app over their connection. */
    public synchronized void peerSendFile(String id, File file) throws FileNotFoundException {
        deliverToApp(connection(id), Data.fromFile(file), file.length());
    }

    public synchronized void peerDisconnect(String id) {
        Connection connection = connections.remove(id);
        if (connection != null) {
            main.post(() -> connection.callback.onDisconnected(id));
        }
    }

    /** What the peer has received from the app, in order. */
    public synchronized List<byte[]> received(String id) {
        return new ArrayList<>(peer(id).received);
    }

    /** What happened on the peer's side: "accepted", "rejected", "disconnected". */
    public synchronized List<String> peerEvents(String id) {
        return new ArrayList<>(peer(id).events);
    }

    /** The service stops: every session with the app ends, and binding fails until restored. */
    public synchronized void serviceLost() {
        running = false;
        clearSessions();
    }

    public synchronized void serviceRestored() {
        running = true;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isBroadcasting() {
        return broadcastCallback != null;
    }

    public synchronized boolean isScanning() {
        return scanCallback != null;
    }

    /** Forgets every peer and session (a fresh radio). */
    public synchronized void forgetAll() {
        running = true;
        clearSessions();
        peers.clear();
        client = null;
    }

    private void clearSessions() {
        for (Transfer transfer : transfers.values()) {
            transfer.cancelled = true;
        }
        transfers.clear();
        for (Connection connection : connections.values()) {
            connection.peer.events.add("disconnected");
        }
        connections.clear();
        broadcastCallback = null;
        scanCallback = null;
    }

    private Peer peer(String id) {
        Peer peer = peers.get(id);
        if (peer == null) {
            throw new IllegalArgumentException("no peer " + id);
        }
        return peer;
    }

    private Connection connection(String id) {
        Connection connection = connections.get(id);
        if (connection == null) {
            throw new IllegalStateException("no connection with " + id);
        }
        return connection;
    }

    private static String authCode(String id) {
        return String.format("%04d", Math.abs(id.hashCode()) % 10000);
    }

    private void connectIfBothAccepted(Connection connection) {
        if (connection.appAccepted && connection.peerAccepted && !connection.connected) {
            connection.connected = true;
            connection.peer.events.add("connected");
            String id = connection.peer.id;
            main.post(() -> connection.callback.onChannelPolicyUpdated(id, StatusCode.STATUS_SUCCESS, ChannelPolicy.CHANNEL_AUTO));
        }
    }

    private void deliverToApp(Connection connection, Data data, long size) {
        if (!connection.connected || connection.dataCallback == null) {
            throw new IllegalStateException("not connected with " + connection.peer.id);
        }
        String id = connection.peer.id;
        IDataCallback callback = connection.dataCallback;
        main.post(() -> {
            callback.onDataReceived(id, data);
            callback.onTransferStateUpdated(id, new TransferStateUpdate(1, data.getId(), size, size));
        });
    }

    private synchronized void step(Transfer transfer) {
        if (transfer.cancelled || !connections.containsValue(transfer.connection)) {
            return;
        }
        String id = transfer.connection.peer.id;
        long total = transfer.bytes.length;
        transfer.sent = Math.min(total, transfer.sent + CHUNK_SIZE);
        IDataCallback callback = transfer.connection.dataCallback;
        TransferStateUpdate update;
        if (transfer.sent < total) {
            update = new TransferStateUpdate(3, transfer.dataId, transfer.sent, total);
            radio.schedule(() -> step(transfer), CHUNK_DELAY_MS, TimeUnit.MILLISECONDS);
        } else {
            transfers.remove(transfer.dataId);
            transfer.connection.peer.received.add(transfer.bytes);
            update = new TransferStateUpdate(1, transfer.dataId, total, total);
        }
        main.post(() -> callback.onTransferStateUpdated(id, update));
    }

    private static byte[] readAll(ParcelFileDescriptor pfd) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new java.io.FileInputStream(pfd.getFileDescriptor())) {
            byte[] buffer = new byte[CHUNK_SIZE];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    // ---- the binder interface, by transaction code ----

    /** 1: the SDK registers its client. */
    @Override
    public synchronized void registerClient(IBinder clientBinder, AppAuthInfo authInfo) {
        client = authInfo;
    }

    /** 2: the SDK unregisters its client. */
    @Override
    public synchronized void unregisterClient(IBinder clientBinder) {
        client = null;
    }

    /** 3: startBroadcasting. */
    @Override
    public synchronized int startBroadcasting(String endpointName, String serviceId, IConnectCallback callback,
                                           BroadcastOption option) {
        // The BroadcastOption and its policy are ignored here, so any scripted peer may connect
        // whatever policy the app asked for, while the HMS Nearby engine applies the policy set in
        // that option.
        broadcastName = endpointName;
        broadcastServiceId = serviceId;
        broadcastCallback = callback;
        return StatusCode.STATUS_SUCCESS;
    }

    /** 4: startScan; peers already advertising the service id are found. */
    @Override
    public synchronized int startScan(String serviceId, IScanEndpointCallback callback, ScanOption option) {
        // The ScanOption and its policy are ignored as well, so every peer advertising the service
        // id is found whatever policy the app asked for.
        scanServiceId = serviceId;
        scanCallback = callback;
        for (Peer peer : peers.values()) {
            if (serviceId.equals(peer.serviceId)) {
                main.post(() -> callback.onEndpointFound(peer.id, new ScanEndpointInfo(serviceId, peer.name)));
            }
        }
        return StatusCode.STATUS_SUCCESS;
    }

    /** 5: stopBroadcasting. */
    @Override
    public synchronized void stopBroadcasting(String serviceId) {
        broadcastCallback = null;
    }

    /** 6: disconnectAll: every connection ends, and broadcasting and scanning stop. */
    @Override
    public synchronized void disconnectAll() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.peer.id);
        }
        broadcastCallback = null;
        scanCallback = null;
    }

    /** 7: stopScan. */
    @Override
    public synchronized void stopScan(String serviceId) {
        scanCallback = null;
    }

    /** 8: acceptConnect: the app accepts and gives its data callback. */
    @Override
    public synchronized int acceptConnect(String endpointId, IDataCallback callback) {
        Connection connection = connections.get(endpointId);
        if (connection == null) {
            return StatusCode.STATUS_ENDPOINT_UNKNOWN;
        }
        connection.appAccepted = true;
        connection.dataCallback = callback;
        connection.peer.events.add("accepted");
        connectIfBothAccepted(connection);
        return StatusCode.STATUS_SUCCESS;
    }

    /** 9: disconnect. */
    @Override
    public synchronized void disconnect(String endpointId) {
        Connection connection = connections.remove(endpointId);
        if (connection != null) {
            connection.peer.events.add("disconnected");
            main.post(() -> connection.callback.onDisconnected(endpointId));
        }
    }

    /** 10: rejectConnect: both sides get the rejection as the result. */
    @Override
    public synchronized int rejectConnect(String endpointId) {
        Connection connection = connections.remove(endpointId);
        if (connection == null) {
            return StatusCode.STATUS_ENDPOINT_UNKNOWN;
        }
        connection.peer.events.add("rejected");
        main.post(() -> connection.callback.onChannelPolicyUpdated(endpointId, StatusCode.STATUS_CONNECT_REJECTED,
            ChannelPolicy.CHANNEL_AUTO));
        return StatusCode.STATUS_SUCCESS;
    }

    /** 11: requestConnect to a peer that advertises. */
    @Override
    public synchronized int requestConnect(String endpointName, String endpointId, IConnectCallback callback) {
        Peer peer = peers.get(endpointId);
        if (peer == null || peer.serviceId == null) {
            return StatusCode.STATUS_ENDPOINT_UNKNOWN;
        }
        Connection connection = new Connection(peer, callback);
        connections.put(endpointId, connection);
        Thread caller = Thread.currentThread();
        ConnectInfo info = new ConnectInfo(peer.name, authCode(endpointId), false);
        // The request result comes once the caller waits for it, as a radio's answer comes after the call.
        radio.execute(() -> {
            long end = System.currentTimeMillis() + 2000;
            while (caller.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            callback.onConnectionResult(endpointId, StatusCode.STATUS_SUCCESS);
            main.post(() -> callback.onConnectionInitiated(endpointId, info));
        });
        return StatusCode.STATUS_SUCCESS;
    }

    /** 17: requestConnect with options. */
    @Override
    public int requestConnectEx(String endpointName, String endpointId, IConnectCallback callback, ConnectOption option) {
        // The ConnectOption is dropped here, and the call runs exactly as a plain requestConnect.
        return requestConnect(endpointName, endpointId, callback);
    }

    /** 12: sendData: the data moves chunk by chunk to each endpoint's peer. */
    @Override
    public synchronized int sendData(List endpointIds, Data data) {
        byte[] bytes;
        try {
            bytes = data.getType() == Data.Type.BYTES ? data.asBytes()
                : readAll(data.getType() == Data.Type.FILE ? data.asFile().asParcelFileDescriptor()
                    : data.asStream().asParcelFileDescriptor());
        } catch (IOException e) {
            return StatusCode.STATUS_TRANSFER_IO_ERROR;
        }
        for (Object endpointId : endpointIds) {
            Connection connection = connections.get(endpointId);
            if (connection == null || !connection.connected) {
                return StatusCode.STATUS_NOT_CONNECTED;
            }
        }
        for (Object endpointId : endpointIds) {
            Transfer transfer = new Transfer(connections.get(endpointId), data.getId(), bytes);
            transfers.put(data.getId(), transfer);
            radio.schedule(() -> step(transfer), CHUNK_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return StatusCode.STATUS_SUCCESS;
    }

    /** 13: cancelDataTransfer: a transfer still moving ends as cancelled. */
    @Override
    public synchronized int cancelDataTransfer(long dataId) {
        Transfer transfer = transfers.remove(dataId);
        if (transfer == null) {
            return StatusCode.STATUS_FAILURE;
        }
        transfer.cancelled = true;
        IDataCallback callback = transfer.connection.dataCallback;
        String id = transfer.connection.peer.id;
        main.post(() -> callback.onTransferStateUpdated(id,
            new TransferStateUpdate(4, dataId, transfer.sent, transfer.bytes.length)));
        return StatusCode.STATUS_SUCCESS;
    }

    /** 14-16: Wi-Fi share has no caller; the engine takes no part in it. */
    @Override
    public void registerWifiShare() {
    }

    @Override
    public void unregisterWifiShare() {
    }

    @Override
    public void handleWifiShare(String str, WifiShareCallback callback) {
    }
}
