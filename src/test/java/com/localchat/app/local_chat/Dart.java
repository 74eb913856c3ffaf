package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** The Dart side of the app for tests and the start driver: calls channels and collects events and replies. */
public class Dart {
    public final MainActivity activity;
    public final DartExecutor messenger;
    public final List<Object[]> events = new ArrayList<>();
    public BiConsumer<String, Object> onEvent = (channel, event) -> { };
    private int pending;

    public Dart(MainActivity activity) {
        this.activity = activity;
        this.messenger = activity.getFlutterEngine().getDartExecutor();
        messenger.setDartListener((channel, message) -> {
            events.add(new Object[] {channel, message});
            onEvent.accept(channel, message);
        });
    }

    /** Sends a method call; the reply ([success, value] or [error, code, message, details]) goes to onReply. */
    public void send(String channel, String method, Object arguments, BiConsumer<String, Object> onReply) {
        pending++;
        messenger.send(channel, new MethodCall(method, arguments), reply -> {
            pending--;
            onReply.accept(method, reply);
        });
    }

    /** Calls a method and waits for its reply. */
    public Object call(String channel, String method, Object arguments) {
        Object[] box = new Object[1];
        boolean[] done = new boolean[1];
        send(channel, method, arguments, (m, reply) -> {
            box[0] = reply;
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            pump(10);
        }
        if (!done[0]) {
            throw new AssertionError("no reply to " + channel + " " + method);
        }
        return box[0];
    }

    public void listen(String channel) {
        call(channel, "listen", null);
    }

    public void cancel(String channel) {
        call(channel, "cancel", null);
    }

    /** Events received on a channel so far, as [success, event] or [error, code, message, details]. */
    public List<Object> events(String channel) {
        List<Object> out = new ArrayList<>();
        for (Object[] e : events) {
            if (e[0].equals(channel)) {
                out.add(e[1]);
            }
        }
        return out;
    }

    public int pendingReplies() {
        return pending;
    }

    /** Runs the main looper and gives worker threads time, for about the given milliseconds. */
    public void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
