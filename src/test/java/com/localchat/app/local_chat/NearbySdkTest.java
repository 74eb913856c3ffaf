/*
 * Exercises the nearby discovery and transfer API end to end under Robolectric, driving a scripted
 * engine that plays the peers and checking the exact order of callbacks. setUp grants the
 * Bluetooth and location permissions, starts the providers, installs the engine and resets the
 * SDK's service singletons, so each test opens a new service connection. Tests call the public
 * engines, then pump the main looper so queued callbacks run. The shared callbacks append one line
 * per event to events, and assertions compare that list in order. connected builds the common
 * broadcast, request and accept state and then clears events before the transfer and disconnect
 * tests.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.NearbyApi;
import com.huawei.hms.nearby.NearbyServiceConnection;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.Task;
import vendor.core.NearbyEngine;

@RunWith(RobolectricTestRunner.class)
public class NearbySdkTest {
    private Application app;
    private NearbyEngine core;
    /**
     * Every callback below appends one space-separated line here, and tests compare the whole
     * list, so both order and count matter. Callers clear it after setup steps whose callbacks are
     * not under test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so scan and broadcast pass their permission checks;
        // failuresCarryTheirStatusCodes denies one of them to reach a different failure code.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        VendorCore.startProviders(app);
        // Tests use the returned engine to add peers, script what they do and read what they
        // received.
        core = VendorCore.install(app);
        // The SDK keeps its service connection in process-wide singletons; each test starts a fresh one.
        VendorCore.resetSingletons(NearbyApi.class, NearbyServiceConnection.class);
    }

    /**
     * Idles the main looper repeatedly for at least millis, sleeping 5 ms between passes so work
     * posted from other threads can arrive. It then idles once more so anything posted during the
     * last sleep also runs. With millis 0 the do-while body still runs once.
     */
    private static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pumps until the task completes or 10 seconds pass, then fails the test if it is still
     * pending. The extra 50 ms pump lets callbacks queued after completion reach events before the
     * caller asserts.
     */
    private static Task await(Task task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            pump(0);
        }
        assertTrue("task not complete", task.isComplete());
        pump(50);
        return task;
    }

    /**
     * Each call returns a new callback that records lines of the form "establish id name", "result
     * id code" and "disconnected id".
     */
    private ConnectCallback connectCallback() {
        return new ConnectCallback() {
            @Override
            public void onEstablish(String endpointId, ConnectInfo info) {
                events.add("establish " + endpointId + " " + info.getEndpointName());
            }

            @Override
            public void onResult(String endpointId, ConnectResult result) {
                events.add("result " + endpointId + " " + result.getStatus().getStatusCode());
            }

            @Override
            public void onDisconnected(String endpointId) {
                events.add("disconnected " + endpointId);
            }
        };
    }

    /**
     * Records "found id name" and "lost id"; the service id is not recorded, so the scan test
     * shows filtering only by which peers appear.
     */
    private final ScanEndpointCallback scanCallback = new ScanEndpointCallback() {
        @Override
        public void onFound(String endpointId, ScanEndpointInfo info) {
            events.add("found " + endpointId + " " + info.getName());
        }

        @Override
        public void onLost(String endpointId) {
            events.add("lost " + endpointId);
        }
    };

    private final DataCallback dataCallback = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            // Byte payloads are recorded as text and file payloads only by file name, so a file
            // sent by the peer shows as, say, "received p1 photo.jpg".
            events.add("received " + endpointId + " " + (data.getType() == Data.Type.BYTES
                    ? new String(data.asBytes()) : data.asFile().asJavaFile().getName()));
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            // Updates with status 3 are dropped, so the expected lists such as "update p1 1 10/10"
            // hold only the other states.
            if (update.getStatus() != 3) {
                events.add("update " + endpointId + " " + update.getStatus() + " " + update.getBytesTransferred()
                        + "/" + update.getTotalBytes());
            }
        }
    };

    private BroadcastOption p2p() {
        return new BroadcastOption.Builder().setPolicy(Policy.POLICY_P2P).build();
    }

    /**
     * Expects a failed task holding an ApiException; on a successful task getException returns
     * null and the call throws.
     */
    private static int statusOf(Task task) {
        return ((ApiException) task.getException()).getStatusCode();
    }

    @Test
    public void argumentsAreCheckedBeforeAnyCall() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        TransferEngine transfer = Nearby.getTransferEngine(app);
        // A null callback or null data is rejected synchronously with NullPointerException rather
        // than through a failed Task.
        assertThrows(NullPointerException.class, () -> engine.startBroadcasting("me", "chat", null, p2p()));
        assertThrows(NullPointerException.class, () -> engine.acceptConnect("p1", null));
        assertThrows(NullPointerException.class, () -> transfer.sendData("p1", null));
        // 32769 bytes is one past 32768, so this send fails through its task with status 8 and a
        // message naming the limit.
        Task tooLong = await(transfer.sendData("p1", Data.fromBytes(new byte[32769])));
        assertEquals(8, statusOf(tooLong));
        assertTrue(tooLong.getException().getMessage().contains("32768"));
    }

    @Test
    public void failuresCarryTheirStatusCodes() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        // Accepting an endpoint that never asked to connect fails with 8012, and so does
        // requesting a peer that is added but not advertising.
        assertEquals(8012, statusOf(await(engine.acceptConnect("nobody", dataCallback))));
        core.addPeer("p1", "Peer One");
        assertEquals(8012, statusOf(await(engine.requestConnect("me", "p1", connectCallback()))));
        // Sending to a peer with no connection fails with 8003.
        assertEquals(8003, statusOf(await(Nearby.getTransferEngine(app).sendData("p1", Data.fromBytes(new byte[1])))));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).denyPermissions("android.permission.BLUETOOTH_SCAN");
        ScanOption option = new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build();
        // With the adapter on and the scan permission denied, the scan fails with 8023.
        assertEquals(8023, statusOf(await(engine.startScan("chat", scanCallback, option))));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The permission stays denied here, so the change to 8054 comes from the adapter state
        // alone.
        assertEquals(8054, statusOf(await(engine.startScan("chat", scanCallback, option))));
    }

    @Test
    public void coreAppAvailabilityComesFromTheHost() throws Exception {
        // With the core app package removed, the first broadcast fails with 10.
        shadowOf(app.getPackageManager()).removePackage(vendor.core.CoreApp.PACKAGE);
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        assertEquals(10, statusOf(await(engine.startBroadcasting("me", "chat", connectCallback(), p2p()))));
        // Reinstalls the core app with a given version code; together with the foreground activity
        // below, the failure code becomes 8.
        VendorCore.install(app, 40002299L);
        // With an activity in front the update is offered, and the call fails with 8 instead of 10.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(8, statusOf(await(engine.startBroadcasting("me", "chat", connectCallback(), p2p()))));
        // After a default reinstall the same engine succeeds, so availability is checked again on
        // each call and not cached by the engine.
        VendorCore.install(app);
        assertTrue(await(engine.startBroadcasting("me", "chat", connectCallback(), p2p())).isSuccessful());
    }

    @Test
    public void lostServiceFailsPendingConnectionsAndTransfers() throws Exception {
        connected("p1");
        File file = new File(app.getCacheDir(), "big.bin");
        // 400000 bytes is large enough that the transfer is still in progress when the service is
        // lost, even though the send task has already completed.
        Files.write(file.toPath(), new byte[400000]);
        await(Nearby.getTransferEngine(app).sendData("p1", Data.fromFile(file)));
        pump(30);
        core.addPeer("p2", "Peer Two");
        // p2 asks to connect but is never accepted, leaving a connection pending when the service
        // goes away.
        core.peerRequestConnect("p2");
        pump(50);
        events.clear();
        VendorCore.loseService(app);
        pump(50);
        // Exactly three events: p1's partial progress, p2's failed pending connection and p1's
        // disconnection.
        assertEquals(events.toString(), 3, events.size());
        // Splitting "update p1 2 n/400000" on space or slash gives the name, endpoint, status,
        // bytes sent and total at indexes 0 to 4.
        String[] progress = events.get(0).split("[ /]");
        assertEquals("update p1 2", progress[0] + " " + progress[1] + " " + progress[2]);
        assertEquals(400000, Long.parseLong(progress[4]));
        assertTrue(Long.parseLong(progress[3]) < 400000);
        assertEquals(List.of("result p2 8060", "disconnected p1"), events.subList(1, 3));
    }

    @Test
    public void broadcastThenPeerConnectsAndIsAccepted() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        // The peer's request produces onEstablish, and only after acceptConnect here and
        // peerAccept on the peer side does onResult report 0.
        assertTrue(await(engine.startBroadcasting("me", "chat", connectCallback(), p2p())).isSuccessful());
        core.addPeer("p1", "Peer One");
        core.peerRequestConnect("p1");
        pump(50);
        assertTrue(await(engine.acceptConnect("p1", dataCallback)).isSuccessful());
        core.peerAccept("p1");
        pump(50);
        assertEquals(List.of("establish p1 Peer One", "result p1 0"), events);
    }

    @Test
    public void rejectedConnectionResultCarriesTheRejection() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        await(engine.startBroadcasting("me", "chat", connectCallback(), p2p()));
        core.addPeer("p1", "Peer One");
        core.peerRequestConnect("p1");
        pump(50);
        // Rejecting locally reports result 8010 on this side and records "rejected" for the peer.
        assertTrue(await(engine.rejectConnect("p1")).isSuccessful());
        assertEquals(List.of("establish p1 Peer One", "result p1 8010"), events);
        assertEquals(List.of("rejected"), core.peerEvents("p1"));
    }

    @Test
    public void scanFindsPeersOfTheSameServiceAndLosesThem() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        core.addPeer("p1", "Peer One");
        core.addPeer("p2", "Peer Two");
        core.peerAdvertise("p1", "chat");
        // p2 advertises another service id, so it is never reported.
        core.peerAdvertise("p2", "other");
        await(engine.startScan("chat", scanCallback, new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        // p3 starts advertising after the scan began and is still found.
        core.addPeer("p3", "Peer Three");
        core.peerAdvertise("p3", "chat");
        pump(50);
        core.peerStopAdvertising("p1");
        pump(50);
        assertEquals(List.of("found p1 Peer One", "found p3 Peer Three", "lost p1"), events);
        engine.stopScan();
        await(engine.startBroadcasting("me", "chat", connectCallback(), p2p()));
        engine.stopBroadcasting();
        // stopScan and stopBroadcasting return nothing awaited here, so the looper is pumped
        // before the engine state is checked.
        pump(200);
        assertFalse(core.isScanning() || core.isBroadcasting());
    }

    @Test
    public void requestConnectGetsItsResultWithoutTheTimeout() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        core.addPeer("p1", "Peer One");
        // The peer must be advertising for requestConnect to succeed; compare
        // failuresCarryTheirStatusCodes, where it is not.
        core.peerAdvertise("p1", "chat");
        long start = System.currentTimeMillis();
        assertTrue(await(engine.requestConnect("me", "p1", connectCallback())).isSuccessful());
        // The request task has to complete in well under 5 seconds.
        assertTrue(System.currentTimeMillis() - start < 5000);
        await(engine.acceptConnect("p1", dataCallback));
        core.peerAccept("p1");
        pump(50);
        assertEquals(List.of("establish p1 Peer One", "result p1 0"), events);
    }

    /** Broadcasts, and a peer connects and is accepted on both sides. */
    private DiscoveryEngine connected(String peerId) throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        await(engine.startBroadcasting("me", "chat", connectCallback(), p2p()));
        core.addPeer(peerId, "Peer");
        core.peerRequestConnect(peerId);
        pump(50);
        await(engine.acceptConnect(peerId, dataCallback));
        core.peerAccept(peerId);
        pump(50);
        // Cleared so callers see only the callbacks caused by their own steps.
        events.clear();
        return engine;
    }

    @Test
    public void sendsBytesAndFilesAndReceivesThePeersData() throws Exception {
        connected("p1");
        TransferEngine transfer = Nearby.getTransferEngine(app);
        byte[] bytes = "hello peer".getBytes();
        assertTrue(await(transfer.sendData("p1", Data.fromBytes(bytes))).isSuccessful());
        File file = new File(app.getCacheDir(), "photo.jpg");
        byte[] content = new byte[10000];
        new Random(1).nextBytes(content);
        Files.write(file.toPath(), content);
        Data fileData = Data.fromFile(file);
        assertTrue(await(transfer.sendData("p1", fileData)).isSuccessful());
        pump(400);
        // received lists each peer's payloads in arrival order, so index 0 is the bytes and index
        // 1 the file.
        assertArrayEquals(bytes, core.received("p1").get(0));
        assertArrayEquals(content, core.received("p1").get(1));
        core.peerSendBytes("p1", "hi back".getBytes());
        core.peerSendFile("p1", file);
        pump(50);
        // Each outgoing send yields one status 1 update, for example 10/10 for "hello peer".
        // Incoming data yields onReceived first and its update after it.
        assertEquals(List.of("update p1 1 10/10", "update p1 1 10000/10000", "received p1 hi back",
                "update p1 1 7/7", "received p1 photo.jpg", "update p1 1 10000/10000"), events);
    }

    @Test
    public void cancelledTransferEndsAsCancelled() throws Exception {
        connected("p1");
        TransferEngine transfer = Nearby.getTransferEngine(app);
        // Exactly 32768 bytes, the largest accepted size, so the send succeeds and there is a
        // transfer left to cancel.
        Data data = Data.fromBytes(new byte[32768]);
        await(transfer.sendData("p1", data));
        assertTrue(await(transfer.cancelDataTransfer(data.getId())).isSuccessful());
        pump(200);
        assertEquals(1, events.size());
        // Cancelling yields a single update with status 4, and nothing reaches the peer.
        assertTrue(events.get(0), events.get(0).startsWith("update p1 4 "));
        assertTrue(core.received("p1").isEmpty());
    }

    @Test
    public void disconnectAndDisconnectAllEndTheConnections() throws Exception {
        DiscoveryEngine engine = connected("p1");
        core.addPeer("p2", "Peer");
        core.peerRequestConnect("p2");
        pump(50);
        await(engine.acceptConnect("p2", dataCallback));
        core.peerAccept("p2");
        pump(50);
        events.clear();
        // Only p1 is disconnected here.
        engine.disconnect("p1");
        pump(200);
        assertEquals(List.of("disconnected p1"), events);
        // events is not cleared, so the earlier p1 line stays and disconnectAll adds only p2.
        engine.disconnectAll();
        pump(200);
        assertEquals(List.of("disconnected p1", "disconnected p2"), events);
        // The peer side saw the whole lifecycle in order.
        assertEquals(List.of("accepted", "connected", "disconnected"), core.peerEvents("p2"));
    }

    @Test
    public void lostServiceIsReportedAndScanAndBroadcastComeBack() throws Exception {
        DiscoveryEngine engine = connected("p1");
        core.addPeer("p2", "Peer Two");
        core.peerAdvertise("p2", "chat");
        await(engine.startScan("chat", scanCallback, new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        pump(50);
        // Losing the service reports the scanned peer as lost and ends the open connection, in
        // that order.
        VendorCore.loseService(app);
        pump(50);
        assertEquals(List.of("found p2 Peer Two", "lost p2", "disconnected p1"), events);
        events.clear();
        // The scan and the broadcast are restored one after the other.
        VendorCore.restoreService(app);
        pump(200);
        assertTrue(core.isScanning() && core.isBroadcasting());
        // The restored scan reports p2 again.
        assertEquals(List.of("found p2 Peer Two"), events);
    }
}
