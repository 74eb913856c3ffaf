package com.localchat.app.local_chat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Host actions of the vendor nearby channel (the core app and its remote peers are StartSdkActions'):
 *   vendor-permissions grant|deny   the user answers the last permission request
 *   vendor-file PATH TEXT...        writes TEXT to the file PATH (for sendFile, or for a peer to send)
 *   vendor-call METHOD JSON         a call on the vendor channel whose "payload" text goes as its UTF-8 bytes
 *                                   (a Dart Uint8List arrives as byte[], which JSON cannot say)
 */
final class StartVendorActions {
    static final String CHANNEL = "localchat/offline_peer/huawei_nearby";

    private StartVendorActions() {
    }

    @SuppressWarnings("unchecked")
    static void register(Map<String, Start.Action> actions) {
        actions.put("vendor-permissions", (dart, args) ->
                StartBleActions.answerPermissions(dart.activity, "grant".equals(args[1])));
        actions.put("vendor-file", (dart, args) -> {
            File file = new File(args[1]).getAbsoluteFile();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), String.join(" ", Arrays.copyOfRange(args, 2, args.length))
                    .getBytes(StandardCharsets.UTF_8));
        });
        actions.put("vendor-call", (dart, args) -> {
            Map<String, Object> arguments = (Map<String, Object>) Start.GSON.fromJson(
                    String.join(" ", Arrays.copyOfRange(args, 2, args.length)), Object.class);
            arguments.put("payload", ((String) arguments.get("payload")).getBytes(StandardCharsets.UTF_8));
            dart.send(CHANNEL, args[1], arguments,
                    (method, reply) -> Start.print("reply " + CHANNEL + " " + method + " " + Start.GSON.toJson(reply)));
        });
    }
}
