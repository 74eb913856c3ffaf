/*
 * Tests two channels of the app: HOTSPOT opens and closes a local-only hotspot, and JOIN asks the
 * system for a Wi-Fi network by SSID and binds the process to it once the network is available.
 * Calls whose reply waits on the system go through send() into replies and are completed when
 * StartHotspotActions fires the network or hotspot callbacks, while calls that answer at once use
 * dart.call. State is checked on the activity's hotspot and hotspotJoin objects, on the process's
 * bound network and on the pending Wi-Fi network requests.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import app.media.HotspotCredentials;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
    static final String HOTSPOT = "local_chat/wifi_hotspot";
    static final String JOIN = "local_chat/wifi_hotspot_join";

    MainActivity activity;
    Dart dart;
    /**
     * The reply of each waiting call, in the order the system completes them.
     */
    final List<Object> replies = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
    }

    /** Sends a call whose reply waits for the system; the reply lands in replies. */
    void send(String channel, String method, Object arguments) {
        dart.send(channel, method, arguments, (m, reply) -> replies.add(reply));
        dart.pump(20);
    }

    void grant() {
        // This is the only permission that startHotspot asks for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    ConnectivityManager connectivity() {
        return StartHotspotActions.connectivity(dart);
    }

    /** The Wi-Fi configuration of the one pending join request. */
    WifiConfiguration requested() {
        Map<ConnectivityManager.NetworkCallback, NetworkRequest> requests = StartHotspotActions.wifiRequests();
        // Exactly one request must be pending, so each new join has to release the one before it.
        assertEquals(1, requests.size());
        return ((WifiNetworkSpecifier) requests.values().iterator().next().getNetworkSpecifier()).wifiConfiguration;
    }

    @Test
    public void joinsAndLeavesHotspot() throws Exception {
        // The SSID is given with surrounding spaces, which are trimmed before the request is
        // built.
        send(JOIN, "joinHotspot", Map.of("ssid", " LocalChat-42 ", "password", "secret123"));
        // WifiConfiguration holds the SSID and key in double quotes.
        assertEquals("\"LocalChat-42\"", requested().SSID);
        assertEquals("\"secret123\"", requested().preSharedKey);
        // No reply yet: the join answers only when the system reports the network.
        assertEquals(0, replies.size());
        // Reporting network 7 as available completes the call and binds the process to that
        // network.
        StartHotspotActions.networkAvailable(dart, 7);
        assertEquals(Arrays.asList("success", Map.of("joined", true, "requiresManualJoin", false,
                "message", "Temporary hotspot joined. LocalChat will retry local discovery.")), replies.get(0));
        assertEquals(7, connectivity().getBoundNetworkForProcess().getNetId());

        // Leaving unbinds the process and drops the pending network request.
        assertEquals(Arrays.asList("success", null), dart.call(JOIN, "leaveHotspot", null));
        assertNull(connectivity().getBoundNetworkForProcess());
        assertTrue(StartHotspotActions.wifiRequests().isEmpty());
    }

    @Test
    public void unavailableNetworkAsksForManualJoinOnce() throws Exception {
        // A password made only of spaces is treated as none, so the request has no preSharedKey
        // and asks for an open network.
        send(JOIN, "joinHotspot", Map.of("ssid", "Open", "password", "  "));
        assertNull(requested().preSharedKey);
        StartHotspotActions.networkUnavailable(dart);
        assertEquals(Arrays.asList("success", Map.of("joined", false, "requiresManualJoin", true, "message",
                "The system did not join the temporary hotspot. Join it manually, then retry network.")), replies.get(0));
        // Once the network is unavailable, the join holder is cleared.
        assertNull(activity.hotspotJoin.holder);

        // A late availability binds, but the call was answered already.
        send(JOIN, "joinHotspot", Map.of("ssid", "Late"));
        ConnectivityManager.NetworkCallback callback = StartHotspotActions.wifiRequests().keySet().iterator().next();
        // The call is answered here, when the network is reported unavailable.
        callback.onUnavailable();
        // The late availability still binds network 3 but adds no reply, so replies keeps one
        // entry per call.
        callback.onAvailable(ShadowNetwork.newInstance(3));
        dart.pump(20);
        assertEquals(2, replies.size());
        assertEquals(3, connectivity().getBoundNetworkForProcess().getNetId());
    }

    @Test
    public void newJoinReplacesTheOldOneAndOnlyTheCurrentLossUnbinds() throws Exception {
        send(JOIN, "joinHotspot", Map.of("ssid", "Ana"));
        // The first join's callback is kept to send it a late loss after it has been replaced.
        ConnectivityManager.NetworkCallback first = StartHotspotActions.wifiRequests().keySet().iterator().next();
        StartHotspotActions.networkAvailable(dart, 7);
        send(JOIN, "joinHotspot", Map.of("ssid", "Ben"));
        assertEquals("\"Ben\"", requested().SSID);
        // The second join drops the first join's binding before its own network arrives.
        assertNull(connectivity().getBoundNetworkForProcess());
        StartHotspotActions.networkAvailable(dart, 8);
        // Losing network 7 through the replaced callback does not unbind the current network 8.
        first.onLost(ShadowNetwork.newInstance(7));
        assertEquals(8, connectivity().getBoundNetworkForProcess().getNetId());
        // A loss reported through the current callback unbinds the process and clears the holder.
        StartHotspotActions.wifiRequests().keySet().iterator().next().onLost(ShadowNetwork.newInstance(8));
        assertNull(connectivity().getBoundNetworkForProcess());
        assertNull(activity.hotspotJoin.holder);
    }

    @Test
    public void blankSsidKeepsTheCurrentJoin() throws Exception {
        send(JOIN, "joinHotspot", Map.of("ssid", "LocalChat-42"));
        StartHotspotActions.networkAvailable(dart, 7);
        // A blank SSID is rejected at once, and so are null arguments.
        assertEquals(Arrays.asList("error", "hotspot_join_bad_args", "Hotspot SSID is required.", null),
                dart.call(JOIN, "joinHotspot", Map.of("ssid", "   ", "password", "secret123")));
        assertEquals(Arrays.asList("error", "hotspot_join_bad_args", "Hotspot SSID is required.", null),
                dart.call(JOIN, "joinHotspot", null));
        // Neither rejected call touched the existing join, its binding or its request.
        assertEquals(7, connectivity().getBoundNetworkForProcess().getNetId());
        assertEquals(1, StartHotspotActions.wifiRequests().size());
    }

    @Test
    public void opensAndClosesLocalOnlyHotspot() throws Exception {
        grant();
        send(HOTSPOT, "startHotspot", null);
        assertEquals(0, replies.size());
        // A hotspot that has a password is reported with the security type WPA2_PSK.
        StartHotspotActions.hotspotStarted(dart, "LocalChat-42", "secret123");
        assertEquals(Arrays.asList("success",
                Map.of("ssid", "LocalChat-42", "password", "secret123", "securityType", "WPA2_PSK")), replies.get(0));
        // The reservation is held until stopHotspot closes it.
        assertNotNull(activity.hotspot.reservation);

        assertEquals(Arrays.asList("success", null), dart.call(HOTSPOT, "stopHotspot", null));
        assertNull(activity.hotspot.reservation);
        // The reservation was closed: the Wi-Fi service no longer holds the request.
        assertNull(StartHotspotActions.hotspotRequest(dart));
    }

    @Test
    public void failedStartGivesReasonAndKeepsNoReservation() throws Exception {
        grant();
        send(HOTSPOT, "startHotspot", null);
        // Each failure completes the waiting call, so the next start is not refused as already
        // running.
        StartHotspotActions.hotspotFailed(dart, 3);
        send(HOTSPOT, "startHotspot", null);
        StartHotspotActions.hotspotFailed(dart, 9);
        // Reason 3 gets its own explanatory message, while other reasons such as 9 get a generic
        // message; both put the reason in the details.
        assertEquals(Arrays.asList("error", "hotspot_failed",
                "Android is in a Wi-Fi mode that cannot create a local-only hotspot right now.", Map.of("reason", 3)),
                replies.get(0));
        assertEquals(Arrays.asList("error", "hotspot_failed",
                "Android local-only hotspot failed with reason 9.", Map.of("reason", 9)), replies.get(1));
        assertNull(activity.hotspot.reservation);
    }

    @Test
    public void startAsksForThePermissionOnce() throws Exception {
        send(HOTSPOT, "startHotspot", null);
        // The second start comes while the first permission request is open and is answered first,
        // with an error.
        send(HOTSPOT, "startHotspot", null);
        assertEquals(Arrays.asList("error", "hotspot_permission_active",
                "A hotspot permission request is already active.", null), replies.get(0));
        assertEquals(Arrays.asList(Manifest.permission.NEARBY_WIFI_DEVICES),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        StartMediaActions.answer(activity, new String[0], true);
        StartHotspotActions.hotspotStarted(dart, "Open", null);
        // A HashMap is needed because Map.of does not accept the null password.
        Map<String, Object> open = new HashMap<>();
        open.put("ssid", "Open");
        open.put("password", null);
        // A hotspot with no password is reported as OPEN.
        open.put("securityType", "OPEN");
        assertEquals(Arrays.asList("success", open), replies.get(1));
        // Credentials of an open network hash like equal ones.
        assertEquals(new HotspotCredentials("Open", null, "OPEN").hashCode(),
                new HotspotCredentials("Open", null, "OPEN").hashCode());
    }

    @Test
    public void refusedPermissionStartsNothing() {
        send(HOTSPOT, "startHotspot", null);
        // A denial answers the call with an error and no hotspot request reaches the Wi-Fi
        // service.
        StartMediaActions.answer(activity, new String[0], false);
        assertEquals(Arrays.asList("error", "hotspot_permission_denied",
                "Permission to open a hotspot was denied.", null), replies.get(0));
        assertNull(StartHotspotActions.hotspotRequest(dart));
    }
}
