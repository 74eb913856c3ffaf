package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.Task;
import vendor.core.NearbyEngine;

@RunWith(RobolectricTestRunner.class)
public class NearbySdkTest {
    private Application app;
    private NearbyEngine core;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        VendorCore.startProviders(app);
        core = VendorCore.install(app);
        // The SDK keeps its service connection in process-wide singletons; each test starts a fresh one.
        for (Class<?> type : new Class<?>[] {NearbyApi.class, NearbyServiceConnection.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Task await(Task task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            pump(0);
        }
        assertTrue("task not complete", task.isComplete());
        pump(50);
        return task;
    }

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
            events.add("received " + endpointId + " " + (data.getType() == Data.Type.BYTES
                    ? new String(data.asBytes()) : data.asFile().asJavaFile().getName()));
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            if (update.getStatus() != 3) {
                events.add("update " + endpointId + " " + update.getStatus() + " " + update.getBytesTransferred()
                        + "/" + update.getTotalBytes());
            }
        }
    };

    private BroadcastOption p2p() {
        return new BroadcastOption.Builder().setPolicy(Policy.POLICY_P2P).build();
    }

    @Test
    public void broadcastThenPeerConnectsAndIsAccepted() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        assertTrue(await(engine.startBroadcasting("me", "chat", connectCallback(), p2p())).isSuccessful());
        core.addPeer("p1", "Peer One");
        core.peerRequestConnect("p1");
        pump(50);
        assertTrue(await(engine.acceptConnect("p1", dataCallback)).isSuccessful());
        core.peerAccept("p1");
        pump(50);
        assertEquals(List.of("establish p1 Peer One", "result p1 0"), events);
    }
}
