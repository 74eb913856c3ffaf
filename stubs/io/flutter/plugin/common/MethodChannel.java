// Stand-in for the Flutter embedding's MethodChannel (not on Maven Central): registers the handler with the messenger,
// which hands it a MethodCall and a Result that answers the caller once.
package io.flutter.plugin.common;

import java.util.Arrays;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    private boolean done;

                    private void send(Object value) {
                        if (done) {
                            throw new IllegalStateException("Reply already submitted");
                        }
                        done = true;
                        reply.reply(value);
                    }

                    @Override
                    public void success(Object result) {
                        send(Arrays.asList("success", result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        send(Arrays.asList("error", errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        send(null);
                    }
                });
            } catch (RuntimeException e) {
                // A handler that throws gets an error reply with null details here, while
                // Flutter's MethodChannel logs the exception and puts its stack trace in the
                // reply.
                reply.reply(Arrays.asList("error", "error", e.getMessage(), null));
            }
        });
    }
}
