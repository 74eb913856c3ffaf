/*
 * Exercises the app's nearby method channel end to end under Robolectric, with remote peers played
 * by the core app's NearbyEngine. Each test gets a fresh activity, the manifest's providers, an
 * installed core app with an emptied engine, fresh SDK singletons and a listener on the events
 * channel. Tests invoke methods through dart.call, move peers through the engine, then check the
 * reply lists and the event maps that events() pumps, unwraps and clears. connect() is the shared
 * setup that leaves peer P1 connected with its events already drained.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import app.media.TransferCallback;
import com.huawei.hms.nearby.NearbyApi;
import com.huawei.hms.nearby.NearbyServiceConnection;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import vendor.core.CoreApp;
import vendor.core.NearbyEngine;

@RunWith(RobolectricTestRunner.class)
public class VendorNearbyTest {
    /**
     * Method channel the tests call; EVENTS is where the plugin streams discovery, connection and
     * transfer events as maps with a "type" key.
     */
    static final String NEARBY = "localchat/offline_peer/huawei_nearby";
    static final String EVENTS = "localchat/offline_peer/huawei_nearby/events";

    MainActivity activity;
    Application app;
    Dart dart;
    NearbyEngine core;
    /**
     * Filled only by dart.send callbacks, for the test whose reply arrives after a permission
     * dialog is answered.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so its nearbyManager exists
        // for tests that reach its transferCallback directly.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
        dart = new Dart(activity);
        // Providers come before any channel call, so the SDK and app-config code they host are in
        // place when the plugin first checks availability.
        VendorCore.startProviders(app);
        // install also calls forgetAll on the engine, so every test starts with no peers, no
        // recorded peer events and no received payloads.
        core = VendorCore.install(app);
        // The SDK keeps its service connection in process-wide singletons; each test starts a fresh one.
        VendorCore.resetSingletons(NearbyApi.class, NearbyServiceConnection.class);
        // events() reads what arrives on this channel; a test that never listens would see no
        // events.
        dart.listen(EVENTS);
    }

    /**
     * Grants the five runtime permissions the plugin checks; tests that skip it see all five
     * listed as missing, or a permission dialog.
     */
    void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    /**
     * Synchronous call; the tests read the reply as a list of "success" and value, or "error",
     * code, message and details.
     */
    Object call(String method, Object arguments) {
        return dart.call(NEARBY, method, arguments);
    }

    /**
     * Arrays.asList rather than List.of because List.of rejects null, and most success values here
     * are null.
     */
    static List<Object> success(Object value) {
        return Arrays.asList("success", value);
    }

    /** The events so far, without the success wrapper, and forgets them. */
    List<Map<?, ?>> events() {
        // Pumping first lets callbacks posted by the engine reach the channel. Each raw event is a
        // two-element success list whose map sits at index 1; clearing afterwards makes the next
        // call return only newer events.
        dart.pump(100);
        List<Map<?, ?>> out = new ArrayList<>();
        for (Object event : dart.events(EVENTS)) {
            out.add((Map<?, ?>) ((List<?>) event).get(1));
        }
        dart.events.clear();
        return out;
    }

    /** Peer P1 advertises, the app finds it, asks for the connection and both sides accept. */
    void connect() {
        // Discovery must find P1 before requestConnection; without it the reply is
        // huawei_nearby_connection_failed, as engineFailuresReachTheReply shows. Both sides must
        // accept: the app through acceptConnection, the peer through peerAccept.
        grantPermissions();
        core.addPeer("P1", "Ana");
        core.peerAdvertise("P1", "chat");
        call("startDiscovery", Map.of("serviceId", "chat"));
        call("requestConnection", Map.of("endpointId", "P1"));
        call("acceptConnection", Map.of("endpointId", "P1", "accepted", true));
        core.peerAccept("P1");
        dart.pump(50);
        events();
    }

    @Test
    public void availabilityDiagnosticReportsTheCheckedSources() {
        grantPermissions();
        Map<?, ?> diagnostic = (Map<?, ?>) ((List<?>) call("availabilityDiagnostic", null)).get(1);

        assertEquals(true, diagnostic.get("available"));
        assertEquals("available", diagnostic.get("reasonCode"));
        Map<?, ?> details = (Map<?, ?>) diagnostic.get("details");
        assertEquals(List.of("provider", "androidSdk", "missingPermissions", "agcAppIdPresent",
                "agcNearbyServiceMarkerPresent", "agcSources", "agcCheckedMetadataKeys", "agcCheckedResourceKeys",
                "agcParseError", "hmsStatus"), new ArrayList<>(details.keySet()));
        assertEquals("huawei_nearby", details.get("provider"));
        assertEquals(List.of(), details.get("missingPermissions"));
        assertEquals(true, details.get("agcAppIdPresent"));
        assertEquals(List.of("manifest:com.huawei.hms.client.appid"), details.get("agcSources"));
        assertEquals(0, details.get("hmsStatus"));
        assertEquals(success(true), call("isAvailable", null));
    }

    @Test
    public void aMissingAppIdIsReportedBeforeAMissingCoreApp() {
        // Removing the core app gives status 1 and hms_unavailable; permissions are not granted
        // here, so all five show as missing.
        shadowOf(activity.getPackageManager()).deletePackage(CoreApp.PACKAGE);
        Map<?, ?> diagnostic = (Map<?, ?>) ((List<?>) call("availabilityDiagnostic", null)).get(1);
        assertEquals("hms_unavailable", diagnostic.get("reasonCode"));
        assertEquals("Huawei Mobile Services unavailable (status=1).", diagnostic.get("message"));
        assertEquals(1, ((Map<?, ?>) diagnostic.get("details")).get("hmsStatus"));
        assertEquals(5, ((List<?>) ((Map<?, ?>) diagnostic.get("details")).get("missingPermissions")).size());

        // Editing the installed package info in place makes the next diagnostic read manifest
        // metadata without the app id; the reason then becomes agconnect_missing even though the
        // core app is still gone.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("com.huawei.hms.client.appid");
        diagnostic = (Map<?, ?>) ((List<?>) call("availabilityDiagnostic", null)).get(1);
        assertEquals(false, diagnostic.get("available"));
        assertEquals("agconnect_missing", diagnostic.get("reasonCode"));
        assertEquals(false, ((Map<?, ?>) diagnostic.get("details")).get("agcAppIdPresent"));
        assertEquals(success(false), call("isAvailable", null));
    }

    @Test
    public void discoveryFindsAndLosesAPeerAdvertisingTheService() {
        grantPermissions();
        // P2 advertises a different service id, so only P1 is found; stopping P1's advertising
        // yields peer_lost. The exact list also proves startAdvertising adds no event.
        core.addPeer("P1", "Ana");
        core.addPeer("P2", "Ben");
        core.peerAdvertise("P1", "chat");
        core.peerAdvertise("P2", "other");

        assertEquals(success(null), call("startDiscovery", Map.of("serviceId", "chat")));
        assertEquals(success(null), call("startAdvertising", Map.of("serviceId", "chat", "localName", "Phone")));
        core.peerStopAdvertising("P1");

        assertEquals(List.of(
                Map.of("type", "peer_found", "endpointId", "P1", "name", "Ana",
                        "metadata", Map.of("provider", "huawei_nearby")),
                Map.of("type", "peer_lost", "endpointId", "P1")), events());
        assertTrue(core.isScanning());
        assertTrue(core.isBroadcasting());
    }

    @Test
    public void connectionsAreAcceptedRejectedAndEnded() {
        grantPermissions();
        core.addPeer("P1", "Ana");
        core.peerAdvertise("P1", "chat");
        call("startDiscovery", Map.of("serviceId", "chat"));
        events();

        // App requests, app accepts, peer accepts: the app sees awaiting_acceptance carrying the
        // peer's name, then connected, then disconnected, while the engine records the peer's side
        // separately.
        assertEquals(success(null), call("requestConnection", Map.of("endpointId", "P1")));
        assertEquals(success(null), call("acceptConnection", Map.of("endpointId", "P1", "accepted", true)));
        core.peerAccept("P1");
        assertEquals(success(null), call("disconnect", Map.of("endpointId", "P1")));
        List<Map<?, ?>> events = events();
        assertEquals("awaiting_acceptance", events.get(0).get("state"));
        assertEquals("Ana", events.get(0).get("message"));
        assertEquals("connected", events.get(1).get("state"));
        assertEquals("disconnected", events.get(2).get("state"));
        assertEquals(List.of("accepted", "connected", "disconnected"), core.peerEvents("P1"));

        // A peer asks the advertising app; the app says no.
        assertEquals(success(null), call("startAdvertising", Map.of("serviceId", "chat", "localName", "Phone")));
        // P2 never advertises: it asks the advertising app, and the pump lets awaiting_acceptance
        // arrive before the app refuses, which gives failed on the app side and rejected on the
        // peer's.
        core.addPeer("P2", "Ben");
        core.peerRequestConnect("P2");
        dart.pump(50);
        assertEquals(success(null), call("acceptConnection", Map.of("endpointId", "P2", "accepted", false)));
        events = events();
        assertEquals(Map.of("type", "connection_state", "endpointId", "P2", "state", "awaiting_acceptance",
                "message", "Ben"), events.get(0));
        assertEquals("failed", events.get(1).get("state"));
        assertEquals(List.of("rejected"), core.peerEvents("P2"));
    }

    @Test
    public void bytesGoBothWays() {
        connect();
        byte[] hello = "hello Ana".getBytes(StandardCharsets.UTF_8);
        // The success value at index 1 is the payload id, matched below against the progress
        // event's payloadId; "hello Ana" is 9 bytes, hence 9 of 9.
        List<?> reply = (List<?>) call("sendBytes", Map.of("endpointId", "P1", "payload", hello));
        dart.pump(100);
        assertEquals("success", reply.get(0));
        assertArrayEquals(hello, core.received("P1").get(0));

        core.peerSendBytes("P1", "hi".getBytes(StandardCharsets.UTF_8));
        List<Map<?, ?>> events = events();
        // Indexing from the end expects the tail to be the send's progress, the peer's bytes, then
        // progress for that incoming transfer.
        Map<?, ?> sent = events.get(events.size() - 3);
        assertEquals(List.of("progress", reply.get(1), 9L, 9L),
                List.of(sent.get("type"), sent.get("payloadId"), sent.get("transferredBytes"), sent.get("totalBytes")));
        assertEquals("bytes", events.get(events.size() - 2).get("type"));
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), (byte[]) events.get(events.size() - 2).get("payload"));
        assertEquals("progress", events.get(events.size() - 1).get("type"));
    }

    @Test
    public void filesGoBothWaysAndArriveInTheCache() throws Exception {
        connect();
        File note = new File(app.getFilesDir(), "note.txt");
        // 251 does not divide 4096, so each chunk starts at a different offset of the pattern and
        // reordered chunks would fail the array comparison.
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        Files.write(note.toPath(), content);
        List<?> reply = (List<?>) call("sendFile", Map.of("endpointId", "P1", "path", note.getPath()));
        dart.pump(200);
        assertEquals("success", reply.get(0));
        assertArrayEquals(content, core.received("P1").get(0));
        // 10000 = 4096 + 4096 + 1808, giving transferredBytes 4096, 8192, 10000; mapping every
        // event also asserts nothing else was emitted.
        List<Map<?, ?>> events = events();
        // 4096-byte chunks: two updates on the way, then the last.
        assertEquals(List.of(4096L, 8192L, 10000L),
                events.stream().map(e -> e.get("transferredBytes")).collect(java.util.stream.Collectors.toList()));

        // An incoming file is copied under the cache dir's huawei-nearby-payloads folder as
        // payloadId-originalName, and reported by exactly one file event despite several transfer
        // updates.
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        core.peerSendFile("P1", photo);
        events = events();
        Map<?, ?> file = events.get(events.size() - 1);
        assertEquals("file", file.get("type"));
        File saved = new File((String) file.get("path"));
        assertEquals(new File(activity.getCacheDir(), "huawei-nearby-payloads/" + file.get("payloadId") + "-photo.jpg"),
                saved);
        assertEquals(saved.getName(), file.get("fileName"));
        assertEquals("jpeg", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, events.stream().filter(e -> "file".equals(e.get("type"))).count());
    }

    @Test
    public void aReceivedFileIsReportedOnceWhicheverOfPayloadAndCompletionComesFirst() throws Exception {
        // Drives the transfer callback directly, with no engine: progress before the payload, the
        // payload, then progress again. The 4 of 4 bytes is the length of "jpeg"; the file event
        // must appear once, between the two progress events.
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        Data data = Data.fromFile(photo);
        TransferCallback callback = activity.nearbyManager.transferCallback;

        callback.onTransferUpdate("P1", new TransferStateUpdate(1, data.getId(), 4, 4));
        callback.onReceived("P1", data);
        callback.onTransferUpdate("P1", new TransferStateUpdate(1, data.getId(), 4, 4));

        List<Object> types = new ArrayList<>();
        for (Map<?, ?> event : events()) {
            types.add(event.get("type"));
        }
        assertEquals(List.of("progress", "file", "progress"), types);
    }

    @Test
    public void stopEndsScanningBroadcastingAndConnections() {
        connect();
        // Starting advertising too means stop must end the scan, the broadcast and the connection;
        // the first event after stop is P1's disconnected state.
        call("startAdvertising", Map.of("serviceId", "chat"));

        assertEquals(success(null), call("stop", null));
        List<Map<?, ?>> events = events();

        assertFalse(core.isScanning());
        assertFalse(core.isBroadcasting());
        assertEquals("disconnected", core.peerEvents("P1").get(core.peerEvents("P1").size() - 1));
        assertEquals("disconnected", events.get(0).get("state"));
    }

    @Test
    public void missingArgumentsAndFilesAreRefused() {
        grantPermissions();
        // A blank serviceId is refused like a missing one; these argument errors carry null
        // details.
        for (String method : List.of("startDiscovery", "startAdvertising")) {
            assertEquals(Arrays.asList("error", "huawei_nearby_bad_args", "serviceId is required.", null),
                    call(method, Map.of("serviceId", " ")));
        }
        for (String method : List.of("requestConnection", "acceptConnection", "disconnect")) {
            assertEquals(Arrays.asList("error", "huawei_nearby_bad_args", "endpointId is required.", null),
                    call(method, Map.of()));
        }
        // A String payload is refused: payload must arrive as bytes.
        assertEquals(Arrays.asList("error", "huawei_nearby_bad_args", "endpointId and payload are required.", null),
                call("sendBytes", Map.of("endpointId", "P1", "payload", "text")));
        assertEquals(Arrays.asList("error", "huawei_nearby_bad_args", "endpointId and path are required.", null),
                call("sendFile", Map.of("endpointId", "P1")));
        // For a missing file the details slot carries the path that was tried.
        String path = new File(app.getFilesDir(), "gone.txt").getPath();
        assertEquals(Arrays.asList("error", "huawei_nearby_missing_file", "File does not exist.", path),
                call("sendFile", Map.of("endpointId", "P1", "path", path)));
        // No refused call started a scan.
        assertFalse(core.isScanning());
    }

    @Test
    public void engineFailuresReachTheReply() {
        grantPermissions();
        // P1 exists but was never discovered or connected, and P9 does not exist at all, so each
        // engine call fails and its code is at reply index 1.
        core.addPeer("P1", "Ana");
        assertEquals("huawei_nearby_connection_failed",
                ((List<?>) call("requestConnection", Map.of("endpointId", "P1"))).get(1));
        assertEquals("huawei_nearby_accept_failed",
                ((List<?>) call("acceptConnection", Map.of("endpointId", "P9", "accepted", true))).get(1));
        assertEquals("huawei_nearby_send_failed",
                ((List<?>) call("sendBytes", Map.of("endpointId", "P1", "payload", new byte[1]))).get(1));
    }

    @Test
    public void refusedPermissionsAndAMissingCoreAppGiveErrors() {
        // send with a callback, because this reply comes only after the permission request is
        // answered; the request code 43022 is asserted as is.
        dart.send(NEARBY, "startDiscovery", Map.of("serviceId", "chat"), (m, reply) -> replies.add(reply));
        dart.pump(20);
        assertEquals(43022, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Answering with no grants makes the plugin reply permission_denied and never start
        // scanning.
        StartMediaActions.answer(activity, new String[0], false);
        dart.pump(20);
        List<?> refused = (List<?>) replies.get(0);
        assertEquals(List.of("error", "huawei_nearby_permission_denied",
                "Nearby device permissions are required for Huawei Nearby."), refused.subList(0, 3));
        assertFalse(core.isScanning());

        // With the core app removed, requestConnection replies huawei_nearby_unavailable, and its
        // details map carries the diagnostic's reasonCode.
        shadowOf(activity.getPackageManager()).deletePackage(CoreApp.PACKAGE);
        List<?> unavailable = (List<?>) call("requestConnection", Map.of("endpointId", "P1"));
        assertEquals("huawei_nearby_unavailable", unavailable.get(1));
        assertEquals("hms_unavailable", ((Map<?, ?>) unavailable.get(3)).get("reasonCode"));
    }
}
