package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
    static final String HOTSPOT = "local_chat/wifi_hotspot";

    MainActivity activity;
    Dart dart;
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
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    @Test
    public void opensAndClosesLocalOnlyHotspot() throws Exception {
        grant();
        send(HOTSPOT, "startHotspot", null);
        assertEquals(0, replies.size());
        StartHotspotActions.hotspotStarted(dart, "LocalChat-42", "secret123");
        assertEquals(Arrays.asList("success",
                Map.of("ssid", "LocalChat-42", "password", "secret123", "securityType", "WPA2_PSK")), replies.get(0));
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
        StartHotspotActions.hotspotFailed(dart, 3);
        send(HOTSPOT, "startHotspot", null);
        StartHotspotActions.hotspotFailed(dart, 9);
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
        send(HOTSPOT, "startHotspot", null);
        assertEquals(Arrays.asList("error", "hotspot_permission_active",
                "A hotspot permission request is already active.", null), replies.get(0));
        assertEquals(Arrays.asList(Manifest.permission.NEARBY_WIFI_DEVICES),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        StartBleActions.answerPermissions(activity, true);
        StartHotspotActions.hotspotStarted(dart, "Open", null);
        Map<String, Object> open = new HashMap<>();
        open.put("ssid", "Open");
        open.put("password", null);
        open.put("securityType", "OPEN");
        assertEquals(Arrays.asList("success", open), replies.get(1));
    }

    @Test
    public void refusedPermissionStartsNothing() {
        send(HOTSPOT, "startHotspot", null);
        StartBleActions.answerPermissions(activity, false);
        assertEquals(Arrays.asList("error", "hotspot_permission_denied",
                "Permission to open a hotspot was denied.", null), replies.get(0));
        assertNull(StartHotspotActions.hotspotRequest(dart));
    }
}
