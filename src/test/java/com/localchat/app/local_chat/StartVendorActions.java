package com.localchat.app.local_chat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import vendor.core.CoreApp;
import vendor.core.NearbyEngine;

/**
 * Host actions of the vendor nearby channel: the vendor core app on the host, the user's answer to the nearby
 * permission dialog, a local file to send, and remote peers scripted through the core stand-in's radio.
 *   vendor-core install|remove            installs the core app (and starts the app's providers) or removes it
 *   vendor-permissions grant|deny          the user answers the last permission request
 *   vendor-file PATH TEXT...               writes TEXT to the local file PATH (to send with sendFile)
 *   vendor-peer ID add NAME                a remote phone named NAME comes into range
 *   vendor-peer ID advertise SERVICE | stop-advertising
 *   vendor-peer ID request | accept | reject | disconnect
 *   vendor-peer ID send-bytes TEXT...      the peer sends TEXT as bytes
 *   vendor-peer ID send-file NAME TEXT...  the peer sends a file NAME holding TEXT
 *   vendor-peer ID received                prints what the peer received and what happened on its side
 *   vendor-call METHOD JSON                a call on the vendor channel whose "payload" text goes as its UTF-8 bytes
 *                                          (a Dart Uint8List arrives as byte[], which JSON cannot say)
 */
final class StartVendorActions {
    static final String CHANNEL = "localchat/offline_peer/huawei_nearby";
    private static boolean providersStarted;

    private StartVendorActions() {
    }

    @SuppressWarnings("unchecked")
    static void register(Map<String, Start.Action> actions) {
        actions.put("vendor-core", (dart, args) -> {
            if ("install".equals(args[1])) {
                if (!providersStarted) {
                    VendorCore.startProviders(dart.activity.getApplication());
                    providersStarted = true;
                }
                VendorCore.install(dart.activity.getApplication());
            } else {
                org.robolectric.Shadows.shadowOf(dart.activity.getPackageManager()).deletePackage(CoreApp.PACKAGE);
            }
        });
        actions.put("vendor-permissions", (dart, args) ->
                StartBleActions.answerPermissions(dart.activity, "grant".equals(args[1])));
        actions.put("vendor-file", (dart, args) -> {
            File file = new File(args[1]);
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), text(args, 2));
        });
        actions.put("vendor-peer", (dart, args) -> peer(dart, args));
        actions.put("vendor-call", (dart, args) -> {
            Map<String, Object> arguments = (Map<String, Object>) Start.GSON.fromJson(
                    String.join(" ", Arrays.copyOfRange(args, 2, args.length)), Object.class);
            arguments.put("payload", ((String) arguments.get("payload")).getBytes(StandardCharsets.UTF_8));
            dart.send(CHANNEL, args[1], arguments,
                    (method, reply) -> Start.print("reply " + CHANNEL + " " + method + " " + Start.GSON.toJson(reply)));
        });
    }

    static void peer(Dart dart, String[] args) throws Exception {
        NearbyEngine core = CoreApp.engine();
        String id = args[1];
        switch (args[2]) {
            case "add":
                core.addPeer(id, args[3]);
                break;
            case "advertise":
                core.peerAdvertise(id, args[3]);
                break;
            case "stop-advertising":
                core.peerStopAdvertising(id);
                break;
            case "request":
                core.peerRequestConnect(id);
                break;
            case "accept":
                core.peerAccept(id);
                break;
            case "reject":
                core.peerReject(id);
                break;
            case "disconnect":
                core.peerDisconnect(id);
                break;
            case "send-bytes":
                core.peerSendBytes(id, text(args, 3));
                break;
            case "send-file": {
                File file = new File(dart.activity.getExternalFilesDir(null), "peer-" + id + "/" + args[3]);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), text(args, 4));
                core.peerSendFile(id, file);
                break;
            }
            case "received":
                for (byte[] bytes : core.received(id)) {
                    Start.print("vendor-peer " + id + " received " + new String(bytes, StandardCharsets.UTF_8));
                }
                Start.print("vendor-peer " + id + " events " + core.peerEvents(id));
                break;
            default:
                Start.print("unknown vendor-peer action " + args[2]);
        }
    }

    static byte[] text(String[] args, int from) {
        return String.join(" ", Arrays.copyOfRange(args, from, args.length)).getBytes(StandardCharsets.UTF_8);
    }
}
