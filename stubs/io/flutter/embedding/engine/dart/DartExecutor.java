// Stand-in for the Flutter embedding's DartExecutor (not on Maven Central). It keeps the handlers that the platform
// side registers per channel. The Dart side calls send(channel, MethodCall, reply) to reach them; what the platform
// side sends (event channel events) goes to the listener set with setDartListener, as the Dart side would receive it.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    public interface DartListener {
        void onMessage(String channel, Object message);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (callback == null || handler == null) {
            // A message from the platform side (an event), or one for a channel that nothing registered.
            if (dartListener != null && callback == null) {
                dartListener.onMessage(channel, message);
            } else if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(message, callback);
    }
}
