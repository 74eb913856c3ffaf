/*
 * Runs one of three Nearby actions for a Flutter method call, chosen by kind: start discovery,
 * request a connection, or start advertising. Each branch builds its options or call from the
 * shared NearbyChannelHandler, which supplies the client, strategy, local name and the reporter
 * objects that turn callbacks into events. The resulting Task gets success and failure listeners
 * on TaskExecutors.DIRECT, and the Flutter result is answered from those listeners, never directly
 * from invoke. invoke returns Unit so the object can be passed wherever a Kotlin no-argument
 * function is expected.
 */
package app.media;

import app.api.ApiCallBuilder;
import app.channel.TaskOutcomeReplier;
import app.connections.ConnectionsClient;
import app.exec.DirectExecutor;
import app.localchat.net.TaggedDispatcher;
import app.nearby.NearbyChannelHandler;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import connection.LifecycleCallback;
import holders.ListenerHandle;
import nearby.connection.internal.ConnectionKeyRegistry;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import payloads.DiscoveryOptions;

import android.util.Log;

public final class ActionRunner implements Function0 {
    /**
     * Selects the branch in invoke: 0 starts discovery, 1 requests a connection, and every other
     * value, not just 2, starts advertising.
     */
    public final int kind;
    /**
     * Not answered in invoke itself; it is wrapped in the NullReplier and TaskOutcomeReplier
     * objects attached to the task, so the reply waits for the task's outcome.
     */
    public final MethodChannel.Result result;
    /**
     * Source of the client, strategy, local name and reporters; the casts in invoke require those
     * fields to hold the exact types used there.
     */
    public final NearbyChannelHandler handler;
    // Service id for discovery and advertising, endpoint id for a connection request.
    public final String targetId;

    public ActionRunner(NearbyChannelHandler handler, String targetId, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.targetId = targetId;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Discovery starts from a fixed set of flags and then takes its strategy from the
                // handler.
                DiscoveryOptions discoveryOptions = new DiscoveryOptions();
                discoveryOptions.b = false;
                discoveryOptions.c = true;
                discoveryOptions.d = true;
                discoveryOptions.e = false;
                discoveryOptions.g = true;
                discoveryOptions.h = true;
                discoveryOptions.i = true;
                discoveryOptions.j = false;
                discoveryOptions.k = 0;
                discoveryOptions.l = 0;
                discoveryOptions.n = 0L;
                discoveryOptions.p = true;
                discoveryOptions.q = false;
                discoveryOptions.r = true;
                discoveryOptions.s = true;
                discoveryOptions.a = (T2.h) handler.strategy;
                // Medium override: when o is non-empty, the five flags c, d, g, h and i are
                // cleared and each listed medium turns one back on. 11 is accepted without setting
                // anything, and any other unknown value is only logged. Example: o = {2, 11, 3}
                // leaves only c true and logs medium 3.
                int[] mediums = discoveryOptions.o;
                if (mediums != null && mediums.length > 0) {
                    discoveryOptions.d = false;
                    discoveryOptions.c = false;
                    discoveryOptions.h = false;
                    discoveryOptions.i = false;
                    discoveryOptions.g = false;
                    for (int medium : mediums) {
                        if (medium == 2) {
                            discoveryOptions.c = true;
                        } else if (medium == 4) {
                            discoveryOptions.d = true;
                        } else if (medium == 5) {
                            discoveryOptions.g = true;
                        } else if (medium == 6) {
                            discoveryOptions.i = true;
                        } else if (medium == 7) {
                            discoveryOptions.h = true;
                        } else if (medium != 11) {
                            Log.d("NearbyConnections", "Illegal discovery medium " + medium);
                        }
                    }
                }
                ConnectionsClient client = (ConnectionsClient) handler.client;
                // Registers the handler's discoveryReporter under the "discovery" key, so events
                // for this discovery session reach that PeerLostReporter.
                ListenerHandle discoveryListener = client.listeners.addKey(client, (PeerLostReporter) handler.discoveryReporter, "discovery");
                ConnectionKeyRegistry registry = client.listeners;
                // The registration bundles the listener handle, the call built from the client,
                // service id, listener and options, and method key 1267; trackKey turns it into
                // the task everything below listens to.
                z0.p_2 registration = new z0.p_2();
                registration.a = true;
                registration.e = discoveryListener;
                registration.c = new A2.c_2(client, this.targetId, discoveryListener, discoveryOptions);
                registration.d = Q2.o.f;
                registration.b = 1267;
                Task task = registry.trackKey(client, registration.a());
                // TaggedDispatcher and Q2.o.g are attached before the reply listeners, so they are
                // registered first on the same task.
                TaggedDispatcher discoveryStarted = new TaggedDispatcher(client, discoveryOptions, 11, false);
                DirectExecutor executor = TaskExecutors.DIRECT;
                task.addOnSuccess(executor, discoveryStarted);
                task.addOnFailure(executor, Q2.o.g);
                // Success and failure each answer the one Flutter result, using reply code 4 on
                // both sides.
                MultiCallback multiCallback = new MultiCallback(5, new X3.NullReplier(result, 4));
                task.addOnSuccess(executor, multiCallback);
                task.addOnFailure(new TaskOutcomeReplier(result, 4));
                break;
            case 1:
                // A connection request uses the handler's local name and treats targetId as the
                // remote endpoint id.
                ConnectionsClient requestClient = (ConnectionsClient) handler.client;
                String localName = handler.localName;
                // Wraps the handler's lifecycleReporter in a listener holder keyed by the
                // LifecycleCallback class name; it is passed into the request call so that
                // connection callbacks for this endpoint are routed to it.
                ListenerHandle lifecycleListener = requestClient.createListenerHolder(new Q2.p_2(requestClient, (ConnectionLifecycleReporter) handler.lifecycleReporter), LifecycleCallback.class.getName());
                String endpointId = this.targetId;
                // The endpoint is marked pending on this thread before the request is submitted,
                // so the mark exists before the task is created.
                requestClient.markPendingRequest(endpointId);
                ApiCallBuilder apiCall = ApiCallBuilder.create();
                apiCall.call = new A2.c_2(requestClient, localName, endpointId, lifecycleListener);
                apiCall.methodKey = 1226;
                Task requestTask = requestClient.submit(1, apiCall.build());
                TaggedDispatcher connectionRequested = new TaggedDispatcher(12, requestClient, endpointId);
                // getClass() serves only as a null check: a null task throws here before any
                // listener is attached.
                requestTask.getClass();
                DirectExecutor requestExecutor = TaskExecutors.DIRECT;
                // Only the failure path gets the tagged dispatcher (tag 12, with client and
                // endpoint); success goes straight to the reply.
                requestTask.addOnFailure(requestExecutor, connectionRequested);
                MultiCallback requestCallback = new MultiCallback(1, new X3.NullReplier(result, 1));
                requestTask.addOnSuccess(requestExecutor, requestCallback);
                requestTask.addOnFailure(new TaskOutcomeReplier(result, 1));
                break;
            default:
                // Advertising options start from a fixed set of flags, with the strategy again
                // taken from the handler.
                T2.a_2 advertisingOptions = new T2.a_2();
                advertisingOptions.b = true;
                advertisingOptions.c = true;
                advertisingOptions.d = true;
                advertisingOptions.e = true;
                advertisingOptions.g = false;
                advertisingOptions.i = true;
                advertisingOptions.j = true;
                advertisingOptions.k = true;
                advertisingOptions.l = false;
                advertisingOptions.m = false;
                advertisingOptions.n = false;
                advertisingOptions.o = 0;
                advertisingOptions.p = 0;
                advertisingOptions.r = 0L;
                advertisingOptions.t = false;
                advertisingOptions.u = true;
                advertisingOptions.v = false;
                advertisingOptions.w = true;
                advertisingOptions.z = true;
                advertisingOptions.A = 0;
                advertisingOptions.X = true;
                advertisingOptions.Y = 0;
                advertisingOptions.Z = false;
                advertisingOptions.C0 = true;
                advertisingOptions.D0 = true;
                advertisingOptions.E0 = true;
                advertisingOptions.a = (T2.h) handler.strategy;
                int[] advertisingMediums = advertisingOptions.x;
                // Same override scheme as discovery, over six flags: d, e, i, j, k and m are
                // cleared, and each listed medium re-enables one; 9 sets m, 11 is accepted
                // silently, other values are logged.
                if (advertisingMediums != null && advertisingMediums.length > 0) {
                    advertisingOptions.e = false;
                    advertisingOptions.d = false;
                    advertisingOptions.j = false;
                    advertisingOptions.k = false;
                    advertisingOptions.i = false;
                    advertisingOptions.m = false;
                    for (int medium : advertisingMediums) {
                        if (medium == 2) {
                            advertisingOptions.d = true;
                        } else if (medium == 9) {
                            advertisingOptions.m = true;
                        } else if (medium == 4) {
                            advertisingOptions.e = true;
                        } else if (medium == 5) {
                            advertisingOptions.i = true;
                        } else if (medium == 6) {
                            advertisingOptions.k = true;
                        } else if (medium == 7) {
                            advertisingOptions.j = true;
                        } else if (medium != 11) {
                            Log.d("NearbyConnections", "Illegal advertising medium " + medium);
                        }
                    }
                }
                int[] otherMediums = advertisingOptions.y;
                // v ends up true only when y contains 9; the scan stops at the first 9, and a
                // non-empty y without a 9 leaves v false.
                if (otherMediums != null && otherMediums.length > 0) {
                    advertisingOptions.v = false;
                    int index = 0;
                    while (true) {
                        int[] current = advertisingOptions.y;
                        if (index >= current.length) {
                            break;
                        }
                        if (current[index] == 9) {
                            advertisingOptions.v = true;
                            break;
                        }
                        index++;
                    }
                }
                // Keeps A and g consistent. A value of 0 is replaced from g, becoming 1 when g is
                // true and 3 otherwise; a non-zero A instead sets g to A != 3. With the defaults
                // above (A = 0, g = false), A becomes 3.
                int mode = advertisingOptions.A;
                int newMode = 3;
                if (mode == 0) {
                    if (true == advertisingOptions.g) {
                        newMode = 1;
                    }
                    advertisingOptions.A = newMode;
                } else {
                    advertisingOptions.g = mode != 3;
                }
                // Keeps Y and u consistent in the same way: a Y of 0 becomes 2 only when u is
                // false, and a non-zero Y sets u to Y == 1. With u preset to true, Y stays 0.
                int upgradeMode = advertisingOptions.Y;
                if (upgradeMode == 0) {
                    if (!advertisingOptions.u) {
                        advertisingOptions.Y = 2;
                    }
                } else {
                    advertisingOptions.u = upgradeMode == 1;
                }
                ConnectionsClient advertisingClient = (ConnectionsClient) handler.client;
                String advertisingName = handler.localName;
                // Null check on the client before it is used to build listeners.
                advertisingClient.getClass();
                ListenerHandle advertisingLifecycleListener = advertisingClient.createListenerHolder(new Q2.p_2(advertisingClient, (ConnectionLifecycleReporter) handler.lifecycleReporter), LifecycleCallback.class.getName());
                // The "advertising" key is registered with a new Object as its value; connection
                // callbacks for advertising arrive through advertisingLifecycleListener, which
                // goes into the call itself.
                ListenerHandle advertisingListener = advertisingClient.listeners.addKey(advertisingClient, new Object(), "advertising");
                ConnectionKeyRegistry advertisingRegistry = advertisingClient.listeners;
                z0.p_2 advertisingRegistration = new z0.p_2();
                advertisingRegistration.a = true;
                advertisingRegistration.e = advertisingListener;
                advertisingRegistration.c = new A0.q_2(advertisingClient, advertisingName, this.targetId, advertisingLifecycleListener, advertisingOptions);
                advertisingRegistration.d = Q2.o.d;
                advertisingRegistration.b = 1266;
                Task advertisingTask = advertisingRegistry.trackKey(advertisingClient, advertisingRegistration.a());
                // Unlike discovery and connection requests, advertising attaches only the reply
                // listeners, both using reply code 2.
                MultiCallback advertisingCallback = new MultiCallback(2, new X3.NullReplier(result, 2));
                advertisingTask.addOnSuccess(TaskExecutors.DIRECT, advertisingCallback);
                advertisingTask.addOnFailure(new TaskOutcomeReplier(result, 2));
                break;
        }
        return Unit.INSTANCE;
    }
}
