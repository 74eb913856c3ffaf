// Stand-in for the vendor core app's message service behind its API gateway (the nearby.* message and
// beacon calls). It keeps what each party publishes: the app's messages and subscriptions, and remote
// peers and beacons, which are records scripted through the public methods below (a peer puts or unputs
// a message or leaves; a beacon is seen, moves or is lost). It routes every party's messages to the
// others' matching subscriptions: to the app's handlers as GetMessageResponse replies on the call that
// subscribed, to its PendingIntents as fill-in extras; and it starts the class of each registered beacon
// scan task whose conditions a new beacon meets. Deliveries run on the main thread.
package vendor.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.nearby.CompressionUtils;
import com.huawei.hms.nearby.beacon.BeaconMsgCondition;
import com.huawei.hms.nearby.common.message.NamespaceType;
import com.huawei.hms.nearby.message.BaseGetRequest;
import com.huawei.hms.nearby.message.GetMessageResponse;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessagePicker;
import com.huawei.hms.nearby.message.Policy;
import com.huawei.hms.nearby.message.PutMessageRequest;
import com.huawei.hms.nearby.message.RegisterBeaconTaskRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tasks.TaskCompletionSource;

public final class MessageGateway {
    private static final MessageGateway INSTANCE = new MessageGateway();
    private static final Gson GSON = new Gson();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private final List<Message> appMessages = new ArrayList<>();
    private final Map<String, Peer> peers = new LinkedHashMap<>();
    private final Map<String, Beacon> beacons = new LinkedHashMap<>();
    private final List<RegisterBeaconTaskRequest> beaconTasks = new ArrayList<>();
    private final List<Intent> beaconTaskIntents = new ArrayList<>();
    private Context appContext;
    private int nextMsgId = 1;

    /** A remote phone: the app messages it publishes (by slot) and the app's messages it has found. */
    public static final class Peer {
        public final String id;
        final TreeMap<Integer, Message> published = new TreeMap<>();
        final Map<Integer, Integer> msgIds = new TreeMap<>();
        final List<Message> found = new ArrayList<>();

        Peer(String id) {
            this.id = id;
        }
    }

    private static final class Beacon {
        final String attachmentId;
        final String namespace;
        final String type;
        final String value;
        int rssi;
        int txPower;

        Beacon(String attachmentId, String namespace, String type, String value) {
            this.attachmentId = attachmentId;
            this.namespace = namespace;
            this.type = type;
            this.value = value;
        }
    }

    private static final class Subscription {
        final String sessionId;
        final MessagePicker picker;
        final AnyClient client;
        final TaskApiCall call;
        final TaskCompletionSource source;
        final PendingIntent pendingIntent;

        Subscription(String sessionId, MessagePicker picker, AnyClient client, TaskApiCall call,
                     TaskCompletionSource source, PendingIntent pendingIntent) {
            this.sessionId = sessionId;
            this.picker = picker;
            this.client = client;
            this.call = call;
            this.source = source;
            this.pendingIntent = pendingIntent;
        }
    }

    public static MessageGateway get() {
        return INSTANCE;
    }

    static boolean handles(String uri) {
        switch (uri) {
            case "nearby.putMessage":
            case "nearby.unPutMessage":
            case "nearby.getMessage":
            case "nearby.unGetMessage":
            case "nearby.getPendingMessage":
            case "nearby.unGetPendingMessage":
            case "nearby.onStopMessageEngine":
            case "nearby.registerBeaconScanTask":
            case "nearby.unRegisterBeaconScanTask":
                return true;
            default:
                return false;
        }
    }

    /** Answers one message or beacon call of the app. */
    synchronized void send(Context context, AnyClient client, TaskApiCall call, TaskCompletionSource source) {
        appContext = context.getApplicationContext();
        String body = CompressionUtils.decompress(call.getRequestJson());
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        switch (call.getUri()) {
            case "nearby.putMessage": {
                PutMessageRequest put = GSON.fromJson(body, PutMessageRequest.class);
                Message message = put.getMessage();
                if (!appMessages.contains(message)) {
                    appMessages.add(message);
                    peers.values().forEach(peer -> peer.found.add(message));
                }
                if (put.getTtlSeconds() != Policy.POLICY_TTL_SECONDS_INFINITE) {
                    main.postDelayed(() -> unput(message), put.getTtlSeconds() * 1000L);
                }
                break;
            }
            case "nearby.unPutMessage":
                unput(GSON.fromJson(request.get("message"), Message.class));
                break;
            case "nearby.getMessage":
            case "nearby.getPendingMessage": {
                BaseGetRequest get = GSON.fromJson(body, BaseGetRequest.class);
                Subscription subscription = new Subscription(get.getSessionId(), get.getMessagePicker(), client, call,
                        source, (PendingIntent) call.getParcelable());
                subscriptions.put(subscription.sessionId, subscription);
                reply(client, call, source, null);
                main.post(() -> deliverAll(subscription));
                return;
            }
            case "nearby.unGetMessage":
            case "nearby.unGetPendingMessage":
                subscriptions.remove(request.get("mSessionId").getAsString());
                break;
            case "nearby.onStopMessageEngine":
                new ArrayList<>(appMessages).forEach(this::unput);
                subscriptions.values().removeIf(subscription -> subscription.pendingIntent == null);
                break;
            case "nearby.registerBeaconScanTask":
                removeBeaconTask(request);
                beaconTasks.add(GSON.fromJson(body, RegisterBeaconTaskRequest.class));
                beaconTaskIntents.add((Intent) call.getParcelable());
                break;
            case "nearby.unRegisterBeaconScanTask":
                removeBeaconTask(request);
                break;
            default:
                break;
        }
        reply(client, call, source, null);
    }

    /** The answer comes back on the main thread after the call returns, as from another process. */
    private void reply(AnyClient client, TaskApiCall call, TaskCompletionSource source, String body) {
        main.post(() -> call.doExecute(client, new ResponseErrorCode(0, 0, null, null), body, source));
    }

    private void unput(Message message) {
        appMessages.remove(message);
        peers.values().forEach(peer -> peer.found.remove(message));
    }

    private void removeBeaconTask(JsonObject request) {
        for (int i = beaconTasks.size() - 1; i >= 0; i--) {
            RegisterBeaconTaskRequest task = beaconTasks.get(i);
            if (task.getTriggerMode() == request.get("triggerMode").getAsInt()
                    && task.getTriggerClassName().equals(request.get("triggerClassName").getAsString())) {
                beaconTasks.remove(i);
                beaconTaskIntents.remove(i);
            }
        }
    }

    // ---- what remote parties do ----

    /** A peer comes into range, or the record of one already there. */
    public synchronized Peer peer(String id) {
        return peers.computeIfAbsent(id, key -> {
            Peer peer = new Peer(key);
            peer.found.addAll(appMessages);
            return peer;
        });
    }

    /** A peer publishes a message; a new one takes the lowest free slot. */
    public synchronized void peerPut(String id, Message message) {
        Peer peer = peer(id);
        if (peer.published.containsValue(message)) {
            return;
        }
        int seq = 0;
        while (peer.published.containsKey(seq)) {
            seq++;
        }
        peer.published.put(seq, message);
        peer.msgIds.put(seq, nextMsgId++);
        routePeer(peer, null);
    }

    public synchronized void peerUnput(String id, Message message) {
        Peer peer = peer(id);
        for (Map.Entry<Integer, Message> entry : peer.published.entrySet()) {
            if (entry.getValue().equals(message)) {
                peer.published.remove(entry.getKey());
                routePeer(peer, entry.getKey());
                return;
            }
        }
    }

    /** A peer goes out of range: its messages are lost to every subscription. */
    public synchronized void peerLeave(String id) {
        Peer peer = peers.remove(id);
        if (peer != null) {
            JsonObject response = new JsonObject();
            response.addProperty("mMsgType", GetMessageResponse.GET_MESSAGE_TYPE_SHARING_CODE);
            response.addProperty("mOrgBleScanDataStr", peer.id);
            response.addProperty("mIsFound", false);
            response.add("mSharingCodeMessageList", new JsonArray());
            subscriptions.values().forEach(subscription -> post(subscription, response));
        }
    }

    /** The app's messages the peer has found. */
    public synchronized List<Message> peerFound(String id) {
        return new ArrayList<>(peer(id).found);
    }

    /** A beacon attachment is seen with this signal (new, or moved when the signal changed). */
    public synchronized void beaconSeen(String attachmentId, String namespace, String type, byte[] value, int rssi,
                                        int txPower) {
        Beacon beacon = beacons.get(attachmentId);
        boolean isNew = beacon == null;
        if (isNew) {
            beacon = new Beacon(attachmentId, namespace, type, Base64.encodeToString(value, Base64.NO_WRAP));
            beacons.put(attachmentId, beacon);
            startBeaconTasks(beacon);
        }
        boolean changed = isNew || beacon.rssi != rssi || beacon.txPower != txPower;
        beacon.rssi = rssi;
        beacon.txPower = txPower;
        for (Subscription subscription : subscriptions.values()) {
            if (matches(subscription.picker, namespace, type)) {
                post(subscription, beaconResponse(beacon, true, isNew, changed));
            }
        }
    }

    public synchronized void beaconLost(String attachmentId) {
        Beacon beacon = beacons.remove(attachmentId);
        if (beacon != null) {
            for (Subscription subscription : subscriptions.values()) {
                if (matches(subscription.picker, beacon.namespace, beacon.type)) {
                    post(subscription, beaconResponse(beacon, false, false, false));
                }
            }
        }
    }

    /** The trigger class names of the app's beacon scan tasks. */
    public synchronized List<String> beaconTasks() {
        List<String> names = new ArrayList<>();
        beaconTasks.forEach(task -> names.add(task.getTriggerClassName()));
        return names;
    }

    public synchronized void forgetAll() {
        subscriptions.clear();
        appMessages.clear();
        peers.clear();
        beacons.clear();
        beaconTasks.clear();
        beaconTaskIntents.clear();
    }

    // ---- routing ----

    private static boolean matches(MessagePicker picker, String namespace, String type) {
        return picker == null || picker.getIncludeAll() || picker.getMsgType().contains(new NamespaceType(namespace, type));
    }

    private void deliverAll(Subscription subscription) {
        synchronized (this) {
            peers.values().forEach(peer -> deliverPeer(subscription, peer, null));
            for (Beacon beacon : beacons.values()) {
                if (matches(subscription.picker, beacon.namespace, beacon.type)) {
                    deliver(subscription, beaconResponse(beacon, true, true, true));
                }
            }
        }
    }

    private void routePeer(Peer peer, Integer lostSeq) {
        subscriptions.values().forEach(subscription -> main.post(() -> {
            synchronized (this) {
                deliverPeer(subscription, peer, lostSeq);
            }
        }));
    }

    /** Sends the peer's messages the subscription picks, found, and the slot just emptied, lost. */
    private void deliverPeer(Subscription subscription, Peer peer, Integer lostSeq) {
        JsonArray list = new JsonArray();
        BigInteger bitmap = BigInteger.ZERO;
        for (Map.Entry<Integer, Message> entry : peer.published.entrySet()) {
            Message message = entry.getValue();
            if (matches(subscription.picker, message.getNamespace(), message.getType())) {
                list.add(appMessage(entry.getKey(), peer.msgIds.get(entry.getKey()), message, true));
                bitmap = bitmap.setBit(entry.getKey());
            }
        }
        if (lostSeq != null) {
            list.add(appMessage(lostSeq, peer.msgIds.get(lostSeq), null, false));
        }
        JsonObject response = new JsonObject();
        response.addProperty("mMsgType", GetMessageResponse.GET_MESSAGE_TYPE_SHARING_CODE);
        response.addProperty("mOrgBleScanDataStr", peer.id);
        response.addProperty("mIsFound", true);
        response.addProperty("mSharingCodeMsgBitmap", bitmap.signum() == 0 ? "00" : bitmap.toString(16));
        response.add("mSharingCodeMessageList", list);
        deliver(subscription, response);
    }

    private static JsonObject appMessage(int seq, int msgId, Message message, boolean found) {
        JsonObject info = new JsonObject();
        info.addProperty("msgSeq", seq);
        info.addProperty("msgId", msgId);
        if (message != null) {
            info.addProperty("msgData", new String(message.getContent(), StandardCharsets.UTF_8));
            info.addProperty("msgTag", message.getType());
        }
        info.addProperty("mIsFound", found);
        return info;
    }

    private static JsonObject beaconResponse(Beacon beacon, boolean found, boolean isNew, boolean changed) {
        JsonObject info = new JsonObject();
        info.addProperty("attachmentId", beacon.attachmentId);
        info.addProperty("namespace", beacon.namespace);
        info.addProperty("type", beacon.type);
        info.addProperty("value", beacon.value);
        info.addProperty("mIsFound", found);
        info.addProperty("mIsNew", isNew);
        info.addProperty("mIsDistanceChanged", changed);
        info.addProperty("mIsSignalChanged", changed);
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject response = new JsonObject();
        response.addProperty("mMsgType", GetMessageResponse.GET_MESSAGE_TYPE_BEACON);
        response.addProperty("mRssi", beacon.rssi);
        response.addProperty("mTxPower", beacon.txPower);
        response.add("mBeaconMessageList", list);
        return response;
    }

    private void post(Subscription subscription, JsonObject response) {
        main.post(() -> deliver(subscription, response));
    }

    /** A reply on the subscribing call, or the subscription's PendingIntent fired with the response. */
    private void deliver(Subscription subscription, JsonObject response) {
        if (subscriptions.get(subscription.sessionId) != subscription) {
            return;
        }
        if (subscription.pendingIntent == null) {
            reply(subscription.client, subscription.call, subscription.source,
                    CompressionUtils.compress(response.toString()));
            return;
        }
        Intent fillIn = new Intent()
                .putExtra("neaby.onPendingRequestId", subscription.sessionId)
                .putExtra("neaby.onPendingMessage", response.toString())
                .putExtra("neaby.onPendingMessagePicker", GSON.toJson(subscription.picker));
        try {
            subscription.pendingIntent.send(appContext, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            subscriptions.remove(subscription.sessionId);
        }
    }

    /** Starts the class of each beacon scan task with a condition on the beacon's namespace and type. */
    private void startBeaconTasks(Beacon beacon) {
        for (int i = 0; i < beaconTasks.size(); i++) {
            RegisterBeaconTaskRequest task = beaconTasks.get(i);
            for (BeaconMsgCondition condition : task.getBeaconPicker().getBeaconMsgConditions()) {
                if (beacon.namespace.equals(condition.getNamespace()) && beacon.type.equals(condition.getType())) {
                    Intent intent = new Intent(beaconTaskIntents.get(i))
                            .setClassName(appContext.getPackageName(), task.getTriggerClassName());
                    main.post(() -> start(task.getTriggerMode(), intent));
                    break;
                }
            }
        }
    }

    private void start(int mode, Intent intent) {
        if (mode == 1) {
            appContext.startService(intent);
        } else if (mode == 2) {
            appContext.sendBroadcast(intent);
        } else {
            appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
