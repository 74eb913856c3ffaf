package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.huawei.hms.nearby.ConnectionRegistry;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.NearbyStateReceiver;
import com.huawei.hms.nearby.discovery.BleSignal;
import com.huawei.hms.nearby.discovery.Distance;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageEngine;
import com.huawei.hms.nearby.message.MessageHandler;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import tasks.Task;
import vendor.core.MessageGateway;

@RunWith(RobolectricTestRunner.class)
public class NearbyMessagesTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MessageEngine engine;
    private final MessageGateway core = MessageGateway.get();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VendorCore.startProviders(app);
        VendorCore.install(app);
        core.forgetAll();
        // The SDK keeps its registries in process-wide singletons; each test starts fresh ones.
        for (Class<?> type : new Class<?>[] {ConnectionRegistry.class, NearbyStateReceiver.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        engine = Nearby.getMessageEngine(controller.get());
    }

    private static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Task await(Task task) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!task.isComplete() && System.currentTimeMillis() < end) {
            pump();
            Thread.sleep(5);
        }
        assertTrue("task not complete", task.isComplete());
        pump();
        return task;
    }

    private static Message text(String type, String text) {
        return new Message(text.getBytes(StandardCharsets.UTF_8), type, "chat");
    }

    private static String show(Message message) {
        return message.getType() + ":" + new String(message.getContent(), StandardCharsets.UTF_8);
    }

    private final MessageHandler handler = new MessageHandler() {
        @Override
        public void onFound(Message message) {
            events.add("found " + show(message));
        }

        @Override
        public void onLost(Message message) {
            events.add("lost " + show(message));
        }

        @Override
        public void onDistanceChanged(Message message, Distance distance) {
            events.add("distance " + show(message) + " " + distance.getMeters());
        }

        @Override
        public void onBleSignalChanged(Message message, BleSignal signal) {
            events.add("signal " + show(message) + " " + signal.getRssi() + "/" + signal.getTxPower());
        }
    };

    @Test
    public void putMessageIsFoundByPeerUntilUnput() throws Exception {
        Message hello = text("text", "hello");
        assertTrue(await(engine.put(hello)).isSuccessful());
        assertEquals(List.of(hello), core.peerFound("p1"));
        assertTrue(await(engine.unput(hello)).isSuccessful());
        assertEquals(List.of(), core.peerFound("p1"));
    }

    @Test
    public void getFindsPeerMessagesAndLosesThemUntilUnget() throws Exception {
        assertTrue(await(engine.get(handler)).isSuccessful());
        core.peerPut("p1", text("text", "hi"));
        core.peerPut("p1", text("text", "there"));
        pump();
        core.peerUnput("p1", text("text", "hi"));
        pump();
        assertEquals(List.of("found text:hi", "found text:there", "lost text:hi"), events);
        assertTrue(await(engine.unget(handler)).isSuccessful());
        core.peerPut("p1", text("text", "late"));
        pump();
        assertEquals(3, events.size());
    }
}
