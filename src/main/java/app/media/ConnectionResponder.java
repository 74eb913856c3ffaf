/*
 * Answers a pending connection request for a Flutter call by accepting or rejecting it. Kind 0
 * goes through the client held by NearbyChannelHandler: an accept call registers the handler's
 * TransferProgressReporter as payload listener, while a reject call needs none. Any other kind
 * goes through NearbyManager's discovery engine. In both paths the Flutter result is answered from
 * the resulting task's success or failure listeners.
 */
package app.media;

import app.api.ApiCallBuilder;
import app.channel.TaskOutcomeReplier;
import app.connections.ConnectionsClient;
import app.localchat.net.TaggedDispatcher;
import app.nearby.NearbyChannelHandler;
import app.ops.EndpointCall;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import holders.ListenerHandle;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import resolution.StatusWrapper;

public final class ConnectionResponder implements Function0 {
    public final int kind;
    public final MethodChannel.Result result;
    /**
     * Holds a NearbyChannelHandler when kind is 0 and a NearbyManager otherwise; a mismatch fails
     * the cast in invoke.
     */
    public final Object target;
    public final boolean accept;
    public final String endpointId;

    public ConnectionResponder(boolean accept, Object target, String endpointId, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.accept = accept;
        this.target = target;
        this.endpointId = endpointId;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NearbyChannelHandler handler = (NearbyChannelHandler) this.target;
                ConnectionsClient client = (ConnectionsClient) handler.client;
                Task responseTask;
                if (this.accept) {
                    // Accepting wraps the handler's transfer reporter in a listener holder keyed
                    // by its class name and passes it into the accept call (method key 1227).
                    ListenerHandle payloadListener = client.createListenerHolder((TransferProgressReporter) handler.transferReporter, TransferProgressReporter.class.getName());
                    ApiCallBuilder acceptCall = ApiCallBuilder.create();
                    acceptCall.call = new TaggedDispatcher(client, this.endpointId, payloadListener, 9);
                    acceptCall.methodKey = 1227;
                    Task acceptTask = client.submit(1, acceptCall.build());
                    // checkNotNull throws if submit returned null, so the listeners attached below
                    // always have a task.
                    Intrinsics.checkNotNull(acceptTask);
                    responseTask = acceptTask;
                } else {
                    client.getClass();
                    EndpointCall rejection = new EndpointCall(this.endpointId, 2);
                    ApiCallBuilder rejectCall = ApiCallBuilder.create();
                    rejectCall.methodKey = 1229;
                    rejectCall.call = new StatusWrapper(6, client, rejection);
                    Task rejectTask = client.submit(1, rejectCall.build());
                    Intrinsics.checkNotNull(rejectTask);
                    responseTask = rejectTask;
                }
                // Whichever task was chosen, success and failure both answer the same Flutter
                // result with reply code 3.
                MultiCallback multiCallback = new MultiCallback(3, new X3.NullReplier(result, 3));
                responseTask.addOnSuccess(TaskExecutors.DIRECT, multiCallback);
                responseTask.addOnFailure(new TaskOutcomeReplier(result, 3));
                break;
            default:
                NearbyManager nearbyManager = (NearbyManager) this.target;
                // Anything thrown while obtaining the engine or starting accept or reject is
                // caught and sent back as an error reply; later failures arrive through the
                // failure listener instead.
                try {
                    tasks.Task connectTask;
                    if (accept) {
                        connectTask = nearbyManager.getDiscoveryEngine().acceptConnect(endpointId, nearbyManager.transferCallback);
                    } else {
                        connectTask = nearbyManager.getDiscoveryEngine().rejectConnect(endpointId);
                    }
                    connectTask.addOnSuccessListener(new TaskOutcomeReplier(result, 11));
                    connectTask.addOnFailureListener(new TaskOutcomeReplier(result, 12));
                } catch (Throwable th) {
                    result.error("huawei_nearby_accept_failed", th.getMessage(), null);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
