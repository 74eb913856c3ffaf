package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import app.connections.ConnectionsService;
import app.gms.AvailabilityChecker;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/**
 * Host actions for the Play services nearby channel: the Play services package, Bluetooth LE, and remote peers of
 * the connections service stand-in (what they see is printed as "peer ..." lines).
 */
public class StartGoogleActions {
    static void register(Map<String, Start.Action> actions) {
        // gms_install [VERSION] / gms_uninstall: the Play services package.
        actions.put("gms_install", (dart, a) -> installPlayServices(dart.activity.getApplication(),
                a.length > 1 ? Long.parseLong(a[1]) : AvailabilityChecker.MIN_VERSION));
        actions.put("gms_uninstall", (dart, a) -> shadowOf(dart.activity.getPackageManager())
                .removePackage(AvailabilityChecker.PACKAGE));
        // gms_ble on|off: the Bluetooth LE system feature.
        actions.put("gms_ble", (dart, a) -> shadowOf(dart.activity.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, a[1].equals("on")));
        // gms_make_file PATH TEXT...: a file on this device.
        actions.put("gms_make_file", (dart, a) -> {
            File file = new File(a[1]);
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), join(a, 2).getBytes(StandardCharsets.UTF_8));
        });
        // Remote peers: gms_peer_advertise PEER NAME SERVICE, gms_peer_discover PEER SERVICE, gms_peer_lost PEER,
        // gms_peer_request|accept|reject|disconnect PEER ENDPOINT, gms_peer_send_bytes PEER ENDPOINT TEXT...,
        // gms_peer_send_file PEER ENDPOINT PATH.
        actions.put("gms_peer_advertise", (dart, a) -> service(dart).peerAdvertise(a[1], a[2], a[3]));
        actions.put("gms_peer_discover", (dart, a) -> service(dart).peerDiscover(a[1], a[2]));
        actions.put("gms_peer_lost", (dart, a) -> service(dart).peerStopAdvertising(a[1]));
        actions.put("gms_peer_request", (dart, a) -> status(a, service(dart).peerRequestConnection(a[1], a[2])));
        actions.put("gms_peer_accept", (dart, a) -> status(a, service(dart).peerAccept(a[1], a[2])));
        actions.put("gms_peer_reject", (dart, a) -> status(a, service(dart).peerReject(a[1], a[2])));
        actions.put("gms_peer_disconnect", (dart, a) -> service(dart).peerDisconnect(a[1], a[2]));
        actions.put("gms_peer_send_bytes", (dart, a) -> status(a, service(dart).peerSendBytes(a[1], a[2],
                new Random().nextLong(), join(a, 3).getBytes(StandardCharsets.UTF_8))));
        actions.put("gms_peer_send_file", (dart, a) -> status(a, service(dart).peerSendFile(a[1], a[2],
                new Random().nextLong(), new File(a[3]))));
    }

    static void installPlayServices(Application application, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = AvailabilityChecker.PACKAGE;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AvailabilityChecker.PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(application.getPackageManager()).installPackage(info);
    }


    static ConnectionsService service(Dart dart) {
        ConnectionsService service = ConnectionsService.of(dart.activity);
        service.peerObserver = Start::print;
        return service;
    }

    static void status(String[] args, int status) {
        Start.print("peer " + args[1] + " " + args[0].substring("gms_peer_".length()) + " status " + status);
    }

    static String join(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }
}
