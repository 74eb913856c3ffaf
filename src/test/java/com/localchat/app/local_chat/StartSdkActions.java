package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import vendor.core.CoreApp;
import vendor.core.NearbyEngine;

/**
 * Host actions of the vendor core app and its remote peers (see VendorCore and vendor.core.NearbyEngine):
 *   core_install [VERSION]        the core app is installed (default version 60000300)
 *   core_uninstall                the core app is removed
 *   core_lost / core_restored     its nearby engine service dies / comes back (the SDK rebinds and restores)
 *   peer_add ID NAME              a remote device comes into range
 *   peer_advertise ID SERVICE     it advertises a service id; peer_stop_advertising ID stops
 *   peer_request ID               it asks the broadcasting app for a connection
 *   peer_accept ID / peer_reject ID / peer_disconnect ID
 *   peer_send ID TEXT             it sends bytes; peer_send_file ID PATH sends a file
 *   peer_received ID              prints what it has received from the app
 */
final class StartSdkActions {
    private StartSdkActions() {
    }

    private static String rest(String[] args, int from) {
        return String.join(" ", Arrays.copyOfRange(args, from, args.length));
    }

    static void register(Map<String, Start.Action> actions) {
        actions.put("core_install", (dart, args) ->
                VendorCore.install(dart.activity.getApplication(), args.length > 1 ? Long.parseLong(args[1]) : 60000300L));
        actions.put("core_uninstall", (dart, args) ->
                shadowOf(dart.activity.getPackageManager()).removePackage(CoreApp.PACKAGE));
        actions.put("core_lost", (dart, args) -> VendorCore.loseService(dart.activity.getApplication()));
        actions.put("core_restored", (dart, args) -> VendorCore.restoreService(dart.activity.getApplication()));
        NearbyEngine core = CoreApp.engine();
        actions.put("peer_add", (dart, args) -> core.addPeer(args[1], args.length > 2 ? rest(args, 2) : args[1]));
        actions.put("peer_advertise", (dart, args) -> core.peerAdvertise(args[1], args[2]));
        actions.put("peer_stop_advertising", (dart, args) -> core.peerStopAdvertising(args[1]));
        actions.put("peer_request", (dart, args) -> core.peerRequestConnect(args[1]));
        actions.put("peer_accept", (dart, args) -> core.peerAccept(args[1]));
        actions.put("peer_reject", (dart, args) -> core.peerReject(args[1]));
        actions.put("peer_disconnect", (dart, args) -> core.peerDisconnect(args[1]));
        actions.put("peer_send", (dart, args) ->
                core.peerSendBytes(args[1], rest(args, 2).getBytes(StandardCharsets.UTF_8)));
        actions.put("peer_send_file", (dart, args) -> core.peerSendFile(args[1], new File(args[2])));
        actions.put("peer_received", (dart, args) -> {
            for (byte[] bytes : core.received(args[1])) {
                Start.print("peer " + args[1] + " received " + bytes.length + " bytes: "
                        + new String(bytes, 0, Math.min(bytes.length, 40), StandardCharsets.UTF_8));
            }
        });
    }
}
