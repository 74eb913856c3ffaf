package com.localchat.app.local_chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import app.connections.ConnectionsService;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Play services nearby channel, through MainActivity, its channels and the connections service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleNearbyTest {
    static final String CHANNEL = "localchat/offline_peer/google_nearby";
    static final String EVENTS = CHANNEL + "/events";

    static Dart start(boolean ready) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (ready) {
            StartGoogleActions.installPlayServices(activity.getApplication(), 13000000);
            shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            StartGoogleActions.answerPermissions(activity, true);
        }
        Dart dart = new Dart(activity);
        dart.listen(EVENTS);
        return dart;
    }

    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Object call(Dart dart, String method, Object... pairs) {
        Object reply = dart.call(CHANNEL, method, pairs.length == 0 ? null : args(pairs));
        dart.pump(50);
        return reply;
    }

    static List<Object> success(Object value) {
        return Arrays.asList("success", value);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(Dart dart, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object event : dart.events(EVENTS)) {
            Map<String, Object> map = (Map<String, Object>) ((List<Object>) event).get(1);
            if (map != null && type.equals(map.get("type"))) {
                out.add(map);
            }
        }
        return out;
    }

    static Map<String, Object> last(Dart dart, String type) {
        List<Map<String, Object>> all = events(dart, type);
        assertTrue("no " + type + " event", !all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** Two apps on two phones (one service): a advertises, b finds and asks; both accept. Returns their ids. */
    static String[] connect(Dart a, Dart b) {
        assertEquals(success(null), call(a, "startAdvertising", "serviceId", "chat", "localName", "Ann"));
        assertEquals(success(null), call(b, "startDiscovery", "serviceId", "chat"));
        String aId = (String) last(b, "peer_found").get("endpointId");
        assertEquals(success(null), call(b, "requestConnection", "endpointId", aId));
        String bId = (String) last(a, "connection_state").get("endpointId");
        assertEquals(success(null), call(a, "acceptConnection", "endpointId", bId, "accepted", true));
        assertEquals(success(null), call(b, "acceptConnection", "endpointId", aId, "accepted", true));
        return new String[] {aId, bId};
    }

    @Test
    public void availabilityDiagnosticNamesTheFirstMissingPart() {
        Dart dart = start(false);
        Map<?, ?> diagnostic = (Map<?, ?>) ((List<?>) call(dart, "availabilityDiagnostic")).get(1);
        assertEquals("google_play_services_unavailable", diagnostic.get("reasonCode"));
        assertEquals(1, ((Map<?, ?>) diagnostic.get("details")).get("playServicesStatus"));
        assertEquals(5, ((List<?>) ((Map<?, ?>) diagnostic.get("details")).get("missingPermissions")).size());

        StartGoogleActions.installPlayServices(dart.activity.getApplication(), 13000000);
        diagnostic = (Map<?, ?>) ((List<?>) call(dart, "availabilityDiagnostic")).get(1);
        assertEquals("bluetooth_le_missing", diagnostic.get("reasonCode"));
        assertEquals(Arrays.asList("android.hardware.bluetooth_le"),
                ((Map<?, ?>) diagnostic.get("details")).get("missingFeatures"));

        shadowOf(dart.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        diagnostic = (Map<?, ?>) ((List<?>) call(dart, "availabilityDiagnostic")).get(1);
        assertEquals(true, diagnostic.get("available"));
        assertEquals("available", diagnostic.get("reasonCode"));
    }

    @Test
    public void isAvailableFollowsPlayServicesAndItsVersion() {
        Dart dart = start(false);
        shadowOf(dart.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertEquals(success(false), call(dart, "isAvailable"));
        StartGoogleActions.installPlayServices(dart.activity.getApplication(), 12000000);
        assertEquals(success(false), call(dart, "isAvailable"));
        StartGoogleActions.installPlayServices(dart.activity.getApplication(), 13000000);
        assertEquals(success(true), call(dart, "isAvailable"));
    }

    @Test
    public void startDiscoveryReportsPeersFoundAndLost() {
        Dart dart = start(true);
        ConnectionsService service = ConnectionsService.of(dart.activity);
        service.peerAdvertise("P1", "Bob", "chat");
        service.peerAdvertise("P2", "Eve", "other");
        assertEquals(success(null), call(dart, "startDiscovery", "serviceId", "chat"));
        assertEquals(1, events(dart, "peer_found").size());
        Map<String, Object> found = last(dart, "peer_found");
        assertEquals("P1", found.get("endpointId"));
        assertEquals("Bob", found.get("name"));
        assertEquals(args("serviceId", "chat"), found.get("metadata"));
        service.peerStopAdvertising("P1");
        dart.pump(50);
        assertEquals(args("type", "peer_lost", "endpointId", "P1"), last(dart, "peer_lost"));
    }

    @Test
    public void startAdvertisingIsSeenUnderTheDefaultNameAndHearsRequests() {
        Dart dart = start(true);
        ConnectionsService service = ConnectionsService.of(dart.activity);
        List<String> peer = new ArrayList<>();
        service.peerObserver = peer::add;
        assertEquals(success(null), call(dart, "startAdvertising", "serviceId", "chat", "localName", ""));
        service.peerDiscover("P1", "chat");
        assertEquals("peer P1 found LC01 LocalChat", peer.get(0));
        assertEquals(0, service.peerRequestConnection("P1", "LC01"));
        dart.pump(50);
        Map<String, Object> state = last(dart, "connection_state");
        assertEquals("P1", state.get("endpointId"));
        assertEquals("awaiting_acceptance", state.get("state"));
        assertTrue(((String) state.get("message")).matches("\\d{4}"));
    }

    @Test
    public void requestAndAcceptConnectBothSidesWithTheSameCode() {
        Dart a = start(true);
        Dart b = start(true);
        String[] ids = connect(a, b);
        Map<String, Object> awaitingA = events(a, "connection_state").get(0);
        Map<String, Object> awaitingB = events(b, "connection_state").get(0);
        assertEquals("awaiting_acceptance", awaitingA.get("state"));
        assertEquals(awaitingA.get("message"), awaitingB.get("message"));
        assertEquals(args("type", "connection_state", "endpointId", ids[1], "state", "connected", "message", "SUCCESS"),
                last(a, "connection_state"));
        assertEquals("connected", last(b, "connection_state").get("state"));
    }

    @Test
    public void rejectingFailsTheConnectionOnBothSides() {
        Dart a = start(true);
        Dart b = start(true);
        call(a, "startAdvertising", "serviceId", "chat", "localName", "Ann");
        call(b, "startDiscovery", "serviceId", "chat");
        call(b, "requestConnection", "endpointId", last(b, "peer_found").get("endpointId"));
        String bId = (String) last(a, "connection_state").get("endpointId");
        // A missing "accepted" counts as a rejection.
        assertEquals(success(null), call(a, "acceptConnection", "endpointId", bId));
        assertEquals("failed", last(a, "connection_state").get("state"));
        assertEquals("STATUS_CONNECTION_REJECTED", last(b, "connection_state").get("message"));
    }

    @Test
    public void disconnectTellsThePeer() {
        Dart a = start(true);
        Dart b = start(true);
        String[] ids = connect(a, b);
        assertEquals(success(null), call(b, "disconnect", "endpointId", ids[0]));
        assertEquals(args("type", "connection_state", "endpointId", ids[1], "state", "disconnected"),
                last(a, "connection_state"));
        assertEquals("connected", last(b, "connection_state").get("state"));
    }

    @Test
    public void stopEndsConnectionsOnBothSidesAndStopsBeingFound() {
        Dart a = start(true);
        Dart b = start(true);
        String[] ids = connect(a, b);
        assertEquals(success(null), call(a, "stop"));
        assertEquals("disconnected", last(a, "connection_state").get("state"));
        assertEquals("disconnected", last(b, "connection_state").get("state"));
        assertEquals(ids[0], last(b, "peer_lost").get("endpointId"));
    }

    @Test
    public void sendBytesDeliversMoreThanOneParcelsWorth() {
        Dart a = start(true);
        Dart b = start(true);
        String[] ids = connect(a, b);
        byte[] bytes = new byte[40000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        List<?> reply = (List<?>) call(a, "sendBytes", "endpointId", ids[1], "payload", bytes);
        assertEquals("success", reply.get(0));
        Map<String, Object> received = last(b, "bytes");
        assertEquals(ids[0], received.get("endpointId"));
        assertArrayEquals(bytes, (byte[]) received.get("payload"));
        Map<String, Object> progress = last(b, "progress");
        assertEquals(reply.get(1), progress.get("payloadId"));
        assertEquals(40000L, progress.get("totalBytes"));
        assertEquals(reply.get(1), last(a, "progress").get("payloadId"));
    }

    @Test
    public void sendFileSavesTheFileInTheReceiversCache() throws Exception {
        Dart a = start(true);
        Dart b = start(true);
        String[] ids = connect(a, b);
        File file = new File(a.activity.getFilesDir(), "notes.txt");
        Files.write(file.toPath(), "Notes for Bob.".getBytes(StandardCharsets.UTF_8));
        List<?> reply = (List<?>) call(a, "sendFile", "endpointId", ids[1], "path", file.getPath());
        assertEquals("success", reply.get(0));
        Map<String, Object> saved = last(b, "file");
        File expected = new File(b.activity.getCacheDir(), "nearby-payloads/" + reply.get(1) + "-notes.txt");
        assertEquals(args("type", "file", "endpointId", ids[0], "payloadId", reply.get(1),
                "path", expected.getAbsolutePath(), "fileName", expected.getName()), saved);
        assertEquals("Notes for Bob.", new String(Files.readAllBytes(expected.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void scriptedPeerReceivesWhatTheAppSends() throws Exception {
        Dart dart = start(true);
        ConnectionsService service = ConnectionsService.of(dart.activity);
        service.peerAdvertise("P1", "Bob", "chat");
        call(dart, "startDiscovery", "serviceId", "chat");
        call(dart, "requestConnection", "endpointId", "P1");
        call(dart, "acceptConnection", "endpointId", "P1", "accepted", true);
        service.peerAccept("P1", "LC01");
        dart.pump(50);
        call(dart, "sendBytes", "endpointId", "P1", "payload", "hi".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), (byte[]) service.peer("P1", null).received.get(0)[2]);
        File photo = new File(dart.activity.getFilesDir(), "photo.txt");
        Files.write(photo.toPath(), "A picture.".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, service.peerSendFile("P1", "LC01", 77L, photo));
        dart.pump(50);
        assertEquals("77", last(dart, "file").get("payloadId"));
    }

    @Test
    public void missingArgumentsAreRejectedBeforeAnythingElse() {
        Dart dart = start(false);
        List<Object> badArgs = Arrays.asList("error", "nearby_bad_args", "serviceId is required.", null);
        assertEquals(badArgs, call(dart, "startDiscovery"));
        assertEquals(badArgs, call(dart, "startAdvertising", "serviceId", ""));
        assertEquals(Arrays.asList("error", "nearby_bad_args", "endpointId is required.", null),
                call(dart, "requestConnection", "endpointId", 5));
        assertEquals(Arrays.asList("error", "nearby_bad_args", "endpointId and payload are required.", null),
                call(dart, "sendBytes", "endpointId", "P1", "payload", "text"));
        assertEquals(Arrays.asList("error", "nearby_bad_args", "endpointId and path are required.", null),
                call(dart, "sendFile", "endpointId", "P1"));
        assertEquals(null, call(dart, "unknownMethod"));
    }

    @Test
    public void sendFileOfAMissingFileNamesThePath() {
        Dart dart = start(true);
        assertEquals(Arrays.asList("error", "nearby_missing_file", "File does not exist.", "/no/such/file"),
                call(dart, "sendFile", "endpointId", "P1", "path", "/no/such/file"));
    }

    @Test
    public void refusedPermissionsAnswerWithAnErrorAndGrantedOnesRunTheCall() {
        Dart dart = start(false);
        StartGoogleActions.installPlayServices(dart.activity.getApplication(), 13000000);
        shadowOf(dart.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Object[] reply = new Object[1];
        dart.send(CHANNEL, "startDiscovery", args("serviceId", "chat"), (m, r) -> reply[0] = r);
        dart.pump(50);
        assertEquals(null, reply[0]);
        StartGoogleActions.answerPermissions(dart.activity, false);
        assertEquals("google_nearby_permission_denied", ((List<?>) reply[0]).get(1));

        dart.send(CHANNEL, "startDiscovery", args("serviceId", "chat"), (m, r) -> reply[0] = r);
        StartGoogleActions.answerPermissions(dart.activity, true);
        dart.pump(50);
        assertEquals(success(null), reply[0]);
    }

    @Test
    public void playServicesUnavailableStopsCallsWithAnError() {
        Dart dart = start(false);
        List<?> reply = (List<?>) call(dart, "startAdvertising", "serviceId", "chat");
        assertEquals("nearby_unavailable", reply.get(1));
        assertEquals("Google Play services unavailable (status=1).", reply.get(2));
        // sendBytes skips the check; the call itself fails.
        reply = (List<?>) call(dart, "sendBytes", "endpointId", "P1", "payload", new byte[] {1});
        assertEquals(Arrays.asList("error", "nearby_send_failed", "1: SERVICE_MISSING", null), reply);
    }

    @Test
    public void requestingAnUnknownEndpointFails() {
        Dart dart = start(true);
        List<?> reply = (List<?>) call(dart, "requestConnection", "endpointId", "NONE");
        assertEquals(Arrays.asList("error", "nearby_connection_failed", "8011: STATUS_ENDPOINT_UNKNOWN", null), reply);
        reply = (List<?>) call(dart, "sendBytes", "endpointId", "NONE", "payload", new byte[] {1});
        assertEquals("nearby_send_failed", reply.get(1));
    }
}
