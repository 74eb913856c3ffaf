/*
 * Walks the nearby SDK through a scripted session and prints each step and callback instead of
 * asserting, so the output reads as a transcript. show waits for a task by idling the main looper
 * and prints ok or the failure message. run idles the looper for a fixed time so callbacks posted
 * by the engine print before the next step. The run test covers broadcasting, accepting and
 * requesting connections, sending bytes and files, cancelling, disconnecting, and losing and
 * restoring the service. messagesAndBeacons publishes and subscribes to messages through a picker
 * and registers a beacon scan task that starts an activity.
 */
package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.huawei.hms.nearby.Nearby;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tasks.Task;
import vendor.core.NearbyEngine;
import android.app.Activity;
import android.content.Intent;
import com.huawei.hms.nearby.beacon.BeaconEngine;
import com.huawei.hms.nearby.beacon.BeaconPicker;
import com.huawei.hms.nearby.beacon.GetBeaconOption;
import com.huawei.hms.nearby.beacon.TriggerOption;
import com.huawei.hms.nearby.discovery.BleSignal;
import com.huawei.hms.nearby.discovery.Distance;
import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageEngine;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.MessagePicker;
import org.robolectric.Robolectric;
import vendor.core.MessageGateway;

/**
 * The README example: the vendor nearby SDK's discovery and transfer jobs through its public API against the core app
 * stand-in, printing every callback. Run: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    static void say(String line) {
        System.out.println(line);
    }

    static void run(long millis) throws InterruptedException {
        // The deadline is checked before the first idle, so run(0) idles nothing; unlike pump in
        // NearbySdkTest there is no final idle after the loop.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Loops in 10 ms slices until the task completes, with no time limit. It prints ok or the
     * exception message, then runs 100 ms more so the step's callbacks print after its result
     * line.
     */
    static void show(String what, Task task) throws InterruptedException {
        while (!task.isComplete()) {
            run(10);
        }
        say(what + (task.isSuccessful() ? " ok" : " failed: " + task.getException().getMessage()));
        run(100);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION");
        VendorCore.startProviders(app);
        NearbyEngine core = VendorCore.install(app);
        // Both peers exist from the start; peer-1 connects to the broadcast, and peer-2 is found
        // by scanning and then requested.
        core.addPeer("peer-1", "Ada's phone");
        core.addPeer("peer-2", "Bob's phone");

        ConnectCallback connect = new ConnectCallback() {
            @Override
            public void onEstablish(String id, ConnectInfo info) {
                say("  onEstablish " + id + " " + info.getEndpointName() + " code " + info.getAuthCode());
            }

            @Override
            public void onResult(String id, ConnectResult result) {
                say("  onResult " + id + " status " + result.getStatus().getStatusCode());
            }

            @Override
            public void onDisconnected(String id) {
                say("  onDisconnected " + id);
            }
        };
        ScanEndpointCallback scan = new ScanEndpointCallback() {
            @Override
            public void onFound(String id, ScanEndpointInfo info) {
                say("  onFound " + id + " " + info.getName() + " (" + info.getServiceId() + ")");
            }

            @Override
            public void onLost(String id) {
                say("  onLost " + id);
            }
        };
        DataCallback data = new DataCallback() {
            @Override
            public void onReceived(String id, Data received) {
                say("  onReceived " + id + " " + (received.getType() == Data.Type.BYTES
                        ? "\"" + new String(received.asBytes()) + "\"" : received.asFile().asJavaFile()));
            }

            @Override
            public void onTransferUpdate(String id, TransferStateUpdate update) {
                say("  onTransferUpdate " + id + " status " + update.getStatus() + " "
                        + update.getBytesTransferred() + "/" + update.getTotalBytes());
            }
        };

        DiscoveryEngine discovery = Nearby.getDiscoveryEngine(app);
        TransferEngine transfer = Nearby.getTransferEngine(app);
        show("startBroadcasting", discovery.startBroadcasting("me", "chat", connect,
                new BroadcastOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        // The peer's request prints onEstablish, and onResult follows only after both
        // acceptConnect and peerAccept.
        core.peerRequestConnect("peer-1");
        run(100);
        show("acceptConnect peer-1", discovery.acceptConnect("peer-1", data));
        core.peerAccept("peer-1");
        run(100);

        // The scan starts before peer-2 advertises, so onFound prints after the advertise call.
        show("startScan", discovery.startScan("chat", scan, new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        core.peerAdvertise("peer-2", "chat");
        run(100);
        // This time this side asks; the connection still needs acceptConnect here and peerAccept
        // on the peer before onResult.
        show("requestConnect peer-2", discovery.requestConnect("me", "peer-2", connect));
        show("acceptConnect peer-2", discovery.acceptConnect("peer-2", data));
        core.peerAccept("peer-2");
        run(100);

        show("sendData bytes", transfer.sendData("peer-1", Data.fromBytes("hello".getBytes())));
        File file = new File(app.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), new byte[10000]);
        show("sendData file", transfer.sendData("peer-2", Data.fromFile(file)));
        run(300);
        // Index 0 is the first payload each peer received: the text for peer-1 and the 10000-byte
        // file for peer-2.
        say("peer-1 received \"" + new String(core.received("peer-1").get(0)) + "\", peer-2 received "
                + core.received("peer-2").get(0).length + " bytes");
        core.peerSendBytes("peer-1", "hi back".getBytes());
        run(100);
        // Overwrites the same file, so the new Data reads 400000 bytes; the cancel below goes out
        // right after the send task completes, using that Data's id.
        Files.write(file.toPath(), new byte[400000]);
        Data big = Data.fromFile(file);
        show("sendData big file", transfer.sendData("peer-1", big));
        show("cancelDataTransfer", transfer.cancelDataTransfer(big.getId()));
        discovery.disconnect("peer-2");
        run(100);

        say("the core app's nearby service is lost");
        // Losing the service prints the disconnection of peer-1 and the loss of the scanned
        // peer-2.
        VendorCore.loseService(app);
        run(100);
        say("and restored: scan and broadcast restart");
        // After the restore, the scan and broadcast start again, so peer-2 is found anew.
        VendorCore.restoreService(app);
        run(300);
        // peer-2 stops advertising, so the restored scan prints onLost.
        core.peerStopAdvertising("peer-2");
        run(100);
        discovery.stopScan();
        discovery.stopBroadcasting();
        discovery.disconnectAll();
        run(300);
        // Prints the engine's state after the stop calls and the 300 ms run.
        say("stopped: scanning " + core.isScanning() + ", broadcasting " + core.isBroadcasting());
    }

    /** Messages and beacons: the app and a scripted peer publish and subscribe; a beacon scan task is registered. */
    @Test
    public void messagesAndBeacons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorCore.startProviders(app);
        VendorCore.install(app);
        // The gateway scripts the peers and beacons seen by the message and beacon engines.
        MessageGateway core = MessageGateway.get();
        // The message and beacon engines below are obtained from this activity, not from the
        // application.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageHandler handler = new MessageHandler() {
            @Override
            public void onFound(Message message) {
                say("  onFound " + message.getType() + " \"" + new String(message.getContent()) + "\"");
            }

            @Override
            public void onLost(Message message) {
                say("  onLost " + message.getType() + " \"" + new String(message.getContent()) + "\"");
            }

            @Override
            public void onDistanceChanged(Message message, Distance distance) {
                say("  onDistanceChanged " + message.getType() + " " + distance.getMeters() + " m");
            }

            @Override
            public void onBleSignalChanged(Message message, BleSignal signal) {
                say("  onBleSignalChanged " + message.getType() + " rssi " + signal.getRssi());
            }
        };

        MessageEngine messages = Nearby.getMessageEngine(activity);
        Message hello = new Message("hello from the app".getBytes(), "text", "chat");
        show("put", messages.put(hello));
        say("peer-1 found " + core.peerFound("peer-1"));
        // The picker admits only chat/text and shop/offer messages.
        show("get", messages.get(handler, new GetOption.Builder().setPicker(new MessagePicker.Builder()
                .includeNamespaceType("chat", "text").includeNamespaceType("shop", "offer").build()).build()));
        core.peerPut("peer-1", new Message("hi from peer-1".getBytes(), "text", "chat"));
        // Its type is photo, which no picker entry names, so the handler prints nothing for it.
        core.peerPut("peer-1", new Message("not picked".getBytes(), "photo", "chat"));
        run(100);
        // The beacon's namespace and type match the shop/offer entry of the picker, so its message
        // reaches the handler.
        core.beaconSeen("door", "shop", "offer", "10% off".getBytes(), -65, -59);
        run(100);
        // Withdrawing the earlier text message prints onLost for it.
        core.peerUnput("peer-1", new Message("hi from peer-1".getBytes(), "text", "chat"));
        run(100);

        BeaconEngine beacons = Nearby.getBeaconEngine(activity);
        // The trigger option rides in the intent under KEY_TRIGGER_OPTION and names MainActivity
        // as the class to start.
        Intent task = new Intent("offer").putExtra(GetBeaconOption.KEY_TRIGGER_OPTION, new TriggerOption.Builder()
                .setTriggerClassName(MainActivity.class.getName()).setTriggerMode(3).build());
        show("registerScanTask", beacons.registerScanTask(task, new GetBeaconOption.Builder()
                .picker(new BeaconPicker.Builder().includeNamespaceType("shop", "offer").build()).build()));
        // A matching beacon seen after registration makes the core app start the activity named in
        // the trigger option.
        core.beaconSeen("till", "shop", "offer", "free coffee".getBytes(), -59, -59);
        run(100);
        say("the core app started " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Teardown runs in reverse order of setup, and the last line prints peer-1's view again
        // after unput.
        show("unRegisterScanTask", beacons.unRegisterScanTask(task));
        show("unget", messages.unget(handler));
        show("unput", messages.unput(hello));
        say("peer-1 found " + core.peerFound("peer-1"));
    }
}
