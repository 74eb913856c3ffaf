/*
 * Drives the Nearby SDK's message, beacon and discovery engines with MessageGateway playing the
 * other side: peerPut and peerUnput publish as a remote peer, peerFound reads what that peer sees,
 * beaconSeen and beaconLost report beacons, and beaconTasks lists scan tasks. setUp installs the
 * core app, clears the gateway and the SDK's process-wide registries, then builds MainActivity and
 * takes a message engine bound to it. SDK calls return tasks that complete off the test thread,
 * and await polls them while idling the main looper. The shared handler and callbacks append lines
 * to events, which tests compare in order.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.huawei.hms.nearby.NearbySdkApp;
import com.huawei.hms.nearby.StatusUtil;
import com.huawei.hms.nearby.beacon.BeaconEngine;
import com.huawei.hms.nearby.beacon.BeaconPicker;
import com.huawei.hms.nearby.beacon.GetBeaconOption;
import com.huawei.hms.nearby.beacon.TriggerOption;
import com.huawei.hms.nearby.common.RegionCode;
import com.huawei.hms.nearby.message.GetCallback;
import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.MessagePicker;
import com.huawei.hms.nearby.message.Policy;
import com.huawei.hms.nearby.message.PutCallback;
import com.huawei.hms.nearby.message.PutOption;
import com.huawei.hms.nearby.message.StatusCallback;
import java.time.Duration;
import java.util.Map;
import android.os.Looper;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.MessageRegistry;
import com.huawei.hms.nearby.NearbyApi;
import com.huawei.hms.nearby.NearbyServiceConnection;
import com.huawei.hms.nearby.common.internal.PermissionActivityProxy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.NearbyStateReceiver;
import com.huawei.hms.nearby.discovery.BleSignal;
import com.huawei.hms.nearby.discovery.Distance;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageEngine;
import com.huawei.hms.nearby.message.MessageHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tasks.Task;
import vendor.core.CoreApp;
import vendor.core.MessageGateway;

@RunWith(RobolectricTestRunner.class)
public class NearbyMessagesTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MessageEngine engine;
    private final MessageGateway core = MessageGateway.get();
    /**
     * Filled by the handler and the per-test callbacks in delivery order; a new list per test
     * since JUnit builds a new instance for each test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VendorCore.startProviders(app);
        VendorCore.install(app);
        // The gateway is cleared after install so no peer messages or beacon tasks from an earlier
        // test remain.
        core.forgetAll();
        // The SDK keeps its registries in process-wide singletons; each test starts fresh ones.
        VendorCore.resetSingletons(MessageRegistry.class, NearbyStateReceiver.class);
        // The engine is taken from the activity, not the application;
        // messagesNeedAnActivityTheCoreAppAndANetwork shows an engine taken from the application
        // fails with 8055.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        engine = Nearby.getMessageEngine(controller.get());
    }

    private static void pump() {
        // Runs everything already posted to the main looper, which is where the SDK delivers
        // handler callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Task await(Task task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds, idling the main looper and sleeping 5 ms each round, so
        // work that finishes on another thread and posts back can land.
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            pump();
            Thread.sleep(5);
        }
        assertTrue("task not complete", task.isComplete());
        // A final idle runs callbacks posted at the moment the task completed, before the caller
        // asserts on events.
        pump();
        return task;
    }

    private static Message text(String type, String text) {
        // Every test message uses namespace "chat"; the picker test filters on that namespace and
        // a type.
        return new Message(text.getBytes(StandardCharsets.UTF_8), type, "chat");
    }

    private static String show(Message message) {
        return message.getType() + ":" + new String(message.getContent(), StandardCharsets.UTF_8);
    }

    /**
     * Each callback records a line of the form "kind type:content", plus the distance in meters or
     * the RSSI and TX power.
     */
    private final MessageHandler handler = new MessageHandler() {
        @Override
        public void onFound(Message message) {
            events.add("found " + show(message));
        }

        @Override
        public void onLost(Message message) {
            events.add("lost " + show(message));
        }

        @Override
        public void onDistanceChanged(Message message, Distance distance) {
            events.add("distance " + show(message) + " " + distance.getMeters());
        }

        @Override
        public void onBleSignalChanged(Message message, BleSignal signal) {
            events.add("signal " + show(message) + " " + signal.getRssi() + "/" + signal.getTxPower());
        }
    };

    @Test
    public void putMessageIsFoundByPeerUntilUnput() throws Exception {
        Message hello = text("text", "hello");
        assertTrue(await(engine.put(hello)).isSuccessful());
        assertEquals(List.of(hello), core.peerFound("p1"));
        assertTrue(await(engine.unput(hello)).isSuccessful());
        // After unput the peer no longer sees the message, so publishing and withdrawing are both
        // seen by peerFound.
        assertEquals(List.of(), core.peerFound("p1"));
    }

    @Test
    public void getFindsPeerMessagesAndLosesThemUntilUnget() throws Exception {
        assertTrue(await(engine.get(handler)).isSuccessful());
        core.peerPut("p1", text("text", "hi"));
        core.peerPut("p1", text("text", "there"));
        pump();
        core.peerUnput("p1", text("text", "hi"));
        pump();
        // The unput of "hi" comes out as a lost event for the message found first.
        assertEquals(List.of("found text:hi", "found text:there", "lost text:hi"), events);
        assertTrue(await(engine.unget(handler)).isSuccessful());
        // After unget the handler gets nothing more, so the count stays at 3.
        core.peerPut("p1", text("text", "late"));
        pump();
        assertEquals(3, events.size());
    }
    @Test
    public void putOptionCallbackIsToldWhenItsTimeRunsOut() throws Exception {
        Message hello = text("text", "hello");
        PutOption option = new PutOption.Builder().setPolicy(new Policy.Builder().setTtlSeconds(5).build())
                .setCallback(new PutCallback() {
                    @Override
                    public void onTimeout() {
                        events.add("put timeout");
                    }
                }).build();
        assertTrue(await(engine.put(hello, option)).isSuccessful());
        assertEquals(List.of(hello), core.peerFound("p1"));
        // Advancing the main looper clock by the 5-second TTL fires the timeout, and the message
        // is withdrawn, as peerFound shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("put timeout"), events);
        assertEquals(List.of(), core.peerFound("p1"));
    }

    @Test
    public void pickerChoosesTheMessagesAndGetCallbackEndsTheSubscription() throws Exception {
        GetOption option = new GetOption.Builder()
                .setPicker(new MessagePicker.Builder().includeNamespaceType("chat", "text").build())
                .setPolicy(new Policy.Builder().setTtlSeconds(10).build())
                .setCallback(new GetCallback() {
                    @Override
                    public void onTimeout() {
                        events.add("get timeout");
                    }
                }).build();
        assertTrue(await(engine.get(handler, option)).isSuccessful());
        // The photo-type message does not match the chat/text picker and never reaches the
        // handler.
        core.peerPut("p1", text("photo", "skipped"));
        core.peerPut("p1", text("text", "picked"));
        pump();
        // The 10-second TTL ends the subscription and fires onTimeout, so "late" is never
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        core.peerPut("p1", text("text", "late"));
        pump();
        assertEquals(List.of("found text:picked", "get timeout"), events);
    }

    @Test
    public void beaconDrivesFoundDistanceSignalAndLost() throws Exception {
        assertTrue(await(engine.get(handler)).isSuccessful());
        // RSSI -60 against TX power -59 comes out as 1.1 m; the second sighting at -70 comes out
        // as 2.75 m.
        core.beaconSeen("a1", "shop", "offer", "10% off".getBytes(StandardCharsets.UTF_8), -60, -59);
        pump();
        // A repeat sighting of the same beacon gives new distance and signal events but no second
        // found.
        core.beaconSeen("a1", "shop", "offer", "10% off".getBytes(StandardCharsets.UTF_8), -70, -59);
        pump();
        core.beaconLost("a1");
        pump();
        assertEquals(List.of("found offer:10% off", "distance offer:10% off 1.1", "signal offer:10% off -60/-59",
                "distance offer:10% off 2.75", "signal offer:10% off -70/-59", "lost offer:10% off"), events);
    }

    @Test
    public void pendingIntentDeliveriesAreDecodedByHandleIntent() throws Exception {
        PendingIntent intent = PendingIntent.getBroadcast(app, 0,
                new Intent("beacons").setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE);
        // The receiver passes each broadcast to handleIntent, which decodes it into calls on the
        // handler; equal RSSI and TX power of -59 come out as 1.0 m.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent delivery) {
                engine.handleIntent(delivery, handler);
            }
        }, new IntentFilter("beacons"), Context.RECEIVER_NOT_EXPORTED);
        assertTrue(await(engine.get(intent)).isSuccessful());
        core.beaconSeen("a1", "shop", "offer", "free".getBytes(StandardCharsets.UTF_8), -59, -59);
        pump();
        // After unget on the PendingIntent, the beacon's loss causes no broadcast, so no lost
        // event is recorded.
        assertTrue(await(engine.unget(intent)).isSuccessful());
        core.beaconLost("a1");
        pump();
        assertEquals(List.of("found offer:free", "distance offer:free 1.0", "signal offer:free -59/-59"), events);
    }

    @Test
    public void statusCallbackHearsBluetoothAndNetworkWhileRegistered() throws Exception {
        StatusCallback callback = new StatusCallback() {
            @Override
            public void onPermissionChanged(boolean granted) {
                events.add("status " + granted);
            }
        };
        assertTrue(await(engine.registerStatusCallback(callback)).isSuccessful());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        pump();
        // Losing the active network, followed by the connectivity broadcast, is also reported as
        // false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump();
        assertTrue(await(engine.unregisterStatusCallback(callback)).isSuccessful());
        // This broadcast comes after unregistering, so it must not add a third event.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        pump();
        assertEquals(List.of("status false", "status false"), events);
    }

    @Test
    public void activityStopAndDestroyStopTheEngine() throws Exception {
        Message hello = text("text", "hello");
        await(engine.put(hello));
        await(engine.get(handler));
        // Stopping the activity withdraws the published message and ends the subscription: the
        // peer's message is not heard and peerFound is empty.
        controller.pause().stop();
        core.peerPut("p1", text("text", "unheard"));
        pump();
        assertEquals(List.of(), core.peerFound("p1"));
        assertEquals(List.of(), events);
        // A new put after stop is accepted and published again.
        await(engine.put(hello));
        assertEquals(List.of(hello), core.peerFound("p1"));
        // Destroying the activity withdraws the message put after the stop.
        controller.destroy();
        assertEquals(List.of(), core.peerFound("p1"));
    }

    @Test
    public void beaconScanTaskStartsItsClassWhenItsBeaconIsSeen() throws Exception {
        BeaconEngine beacons = Nearby.getBeaconEngine(controller.get());
        Intent intent = new Intent("offer").putExtra(GetBeaconOption.KEY_TRIGGER_OPTION, new TriggerOption.Builder()
                .setTriggerClassName("com.localchat.app.local_chat.OfferReceiver").setTriggerMode(2).build());
        GetBeaconOption option = new GetBeaconOption.Builder()
                .picker(new BeaconPicker.Builder().includeNamespaceType("shop", "offer").build()).build();
        assertTrue(await(beacons.registerScanTask(intent, option)).isSuccessful());
        core.beaconSeen("a1", "shop", "offer", "free".getBytes(StandardCharsets.UTF_8), -59, -59);
        pump();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.localchat.app.local_chat.OfferReceiver",
                sent.get(sent.size() - 1).getComponent().getClassName());
        assertTrue(await(beacons.unRegisterScanTask(intent)).isSuccessful());
        // Unregistering by the same intent removes the task from the gateway.
        assertEquals(List.of(), core.beaconTasks());
    }

    @Test
    public void regionFollowsTheConfiguredPolicy() {
        Map<String, String> custom = ((K3.d_2) J3.a_2.d(app)).h;
        // With no policy key setAgcRegion returns 8071, with "0" it returns 8072, and only "1"
        // succeeds with 0 and records the region code.
        custom.remove("processing_location_policy/nearby");
        assertEquals(8071, Nearby.setAgcRegion(app, RegionCode.DE));
        custom.put("processing_location_policy/nearby", "0");
        assertEquals(8072, Nearby.setAgcRegion(app, RegionCode.DE));
        custom.put("processing_location_policy/nearby", "1");
        assertEquals(0, Nearby.setAgcRegion(app, RegionCode.DE));
        assertEquals("DE", StatusUtil.getRegionCode());
        assertEquals("6.16.0.300", Nearby.getVersion());
    }

    @Test
    public void installerInitialisesTheSdkAtStart() {
        // Installing the core app in setUp also gives the SDK the application as its context.
        assertSame(app, NearbySdkApp.getContext());
    }
    /**
     * Awaits the task, then checks the ApiException status code; when a message is given the full
     * text must be the code, a colon and the message.
     */
    private static void assertFails(int code, String message, Task task) throws InterruptedException {
        assertFalse(await(task).isSuccessful());
        ApiException failure = (ApiException) task.getException();
        assertEquals(code, failure.getStatusCode());
        if (message != null) {
            assertEquals(code + ": " + message, failure.getMessage());
        }
    }

    @Test
    public void messagesNeedAnActivityTheCoreAppAndANetwork() throws Exception {
        // An engine from the application context fails put and get with 8055 before any network
        // check.
        MessageEngine fromContext = Nearby.getMessageEngine(app);
        assertFails(8055, null, fromContext.put(text("text", "hello")));
        assertFails(8055, null, fromContext.get(handler));
        // With no active network, an activity engine fails with 8002.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFails(8002, null, engine.put(text("text", "hello")));
        // Installing the core app again with 1 makes the put fail with -2, and nothing was
        // published by any attempt.
        VendorCore.install(app, 1);
        assertFails(-2, null, engine.put(text("text", "hello")));
        assertEquals(List.of(), core.peerFound("p1"));
    }

    @Test
    public void subscriptionsRefusedOfflineAreMadeWhenRetriedOnline() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("beacons"), PendingIntent.FLAG_MUTABLE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFails(8002, null, engine.get(handler));
        // Both the handler and the PendingIntent subscriptions are refused offline, then accepted
        // once the saved network is restored.
        assertFails(8002, null, engine.get(intent));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertTrue(await(engine.get(handler)).isSuccessful());
        assertTrue(await(engine.get(intent)).isSuccessful());
        core.beaconSeen("a1", "shop", "offer", "free".getBytes(StandardCharsets.UTF_8), -59, -59);
        pump();
        assertEquals("found offer:free", events.get(0));
        // Exactly one "beacons" broadcast shows the refused attempt left no registration behind to
        // cause a duplicate.
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "beacons".equals(i.getAction())).count());
    }

    @Test
    public void atMostFivePendingIntentsGetMessages() throws Exception {
        List<PendingIntent> intents = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Distinct request codes make six distinct PendingIntents, since intents that differ
            // only in extras would be treated as one.
            intents.add(PendingIntent.getBroadcast(app, i, new Intent("beacons"), PendingIntent.FLAG_MUTABLE));
        }
        for (int i = 0; i < 5; i++) {
            assertTrue(await(engine.get(intents.get(i))).isSuccessful());
        }
        // The sixth distinct PendingIntent is refused with 8059.
        assertFails(8059, null, engine.get(intents.get(5)));
        // Registering one of the five again still succeeds, so the limit counts distinct intents,
        // not calls.
        assertTrue(await(engine.get(intents.get(0))).isSuccessful());
    }

    @Test
    public void badBeaconTaskArgumentsFailWithMinusOne() throws Exception {
        BeaconEngine beacons = Nearby.getBeaconEngine(app);
        GetBeaconOption option = new GetBeaconOption.Builder()
                .picker(new BeaconPicker.Builder().includeNamespaceType("shop", "offer").build()).build();
        Intent intent = new Intent().putExtra(GetBeaconOption.KEY_TRIGGER_OPTION,
                new TriggerOption.Builder().setTriggerClassName("a.B").setTriggerMode(4).build());
        // Each bad argument fails with -1 and a message naming the check, in this order: missing
        // picker, missing trigger option, trigger mode 4, empty picker, short beacon id.
        assertFails(-1, "Invalid GetBeaconOption, option or beaconPicker is null.",
                beacons.registerScanTask(intent, new GetBeaconOption.Builder().build()));
        assertFails(-1, "Invalid intent, intent or triggerOption is null.", beacons.registerScanTask(new Intent(), option));
        assertFails(-1, "Invalid trigger mode.", beacons.registerScanTask(intent, option));
        intent.putExtra(GetBeaconOption.KEY_TRIGGER_OPTION,
                new TriggerOption.Builder().setTriggerClassName("a.B").setTriggerMode(1).build());
        assertFails(-1, "BeaconId or namespace type condition must not be null.", beacons.registerScanTask(intent,
                new GetBeaconOption.Builder().picker(new BeaconPicker.Builder().build()).build()));
        assertFails(-1, "Invalid beaconId condition.", beacons.registerScanTask(intent,
                new GetBeaconOption.Builder().picker(new BeaconPicker.Builder().includeBeaconId("0102", 1).build()).build()));
        assertFails(-1, "Invalid intent, triggerClassName of triggerOption is null.",
                beacons.unRegisterScanTask(new Intent()));
        // No failed registration reaches the gateway.
        assertEquals(List.of(), core.beaconTasks());
    }
    /**
     * Set by scanAskingForPermissions so the proxy tests can drive the proxy activity and then
     * await the same scan.
     */
    private Task scan;

    /** Starts a scan while the core app lacks its permissions; returns the intent of the proxy activity it starts. */
    private Intent scanAskingForPermissions() throws Exception {
        // Fresh API and connection singletons make the scan connect anew and hit the permission
        // check.
        VendorCore.resetSingletons(NearbyApi.class, NearbyServiceConnection.class);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        PackageInfo coreApp = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(CoreApp.PACKAGE);
        // A zeroed flags array leaves the granted bit clear for every permission the core app
        // requests.
        coreApp.requestedPermissionsFlags = new int[coreApp.requestedPermissions.length];
        scan = Nearby.getDiscoveryEngine(app).startScan("chat", new ScanEndpointCallback() {
            @Override
            public void onFound(String endpointId, ScanEndpointInfo info) {
            }

            @Override
            public void onLost(String endpointId) {
            }
        }, new ScanOption.Builder().setPolicy(com.huawei.hms.nearby.discovery.Policy.POLICY_P2P).build());
        Intent started = null;
        // The proxy activity is started from background work, so the loop polls for up to 10
        // seconds for the started activity.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            pump();
            Thread.sleep(5);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PermissionActivityProxy.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void proxyActivityRunsTheCoreAppsPermissionRequest() throws Exception {
        Intent started = scanAskingForPermissions();
        // The proxy carries a PendingIntent for the core app's permission activity as its
        // "pending_intent" extra.
        PendingIntent ask = started.getParcelableExtra("pending_intent");
        assertEquals(CoreApp.PERMISSION_ACTIVITY, shadowOf(ask).getSavedIntent().getComponent().getClassName());
        PermissionActivityProxy proxy = Robolectric.buildActivity(PermissionActivityProxy.class, started).create().get();
        // Creating the proxy launches that PendingIntent for a result with request code 0, and the
        // scan stays incomplete until the result comes back.
        assertEquals(0, shadowOf(proxy).getLastIntentSenderRequest().requestCode);
        pump();
        assertFalse(scan.isComplete());
        // A result that grants all of CoreApp.PERMISSIONS and denies none completes the scan and
        // finishes the proxy.
        shadowOf(proxy).callOnActivityResult(0, Activity.RESULT_OK, new Intent()
                .putExtra("granted_permissions", CoreApp.PERMISSIONS).putExtra("denied_permissions", new String[0]));
        assertTrue(await(scan).isSuccessful());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void proxyActivityThatCannotAskEndsAndTheScanGoesOn() throws Exception {
        Intent started = scanAskingForPermissions();
        ((PendingIntent) started.getParcelableExtra("pending_intent")).cancel();
        PermissionActivityProxy proxy = Robolectric.buildActivity(PermissionActivityProxy.class, started).create().get();
        assertTrue(proxy.isFinishing());
        assertTrue(await(scan).isSuccessful());
    }
}
