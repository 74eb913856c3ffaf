// Stand-in for the Flutter embedding's BinaryMessenger (not on Maven Central): channel messages pass as objects, not
// encoded bytes. The Dart side of this stand-in is whoever calls send (the start driver and the tests).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    void send(String channel, Object message, BinaryReply callback);
}
