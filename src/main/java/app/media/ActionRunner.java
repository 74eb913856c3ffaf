package app.media;

import app.nearby.NearbyChannelHandler;

import android.util.Log;

/**
 * Runs one Nearby call chosen by kind: 0 starts discovery, 1 requests a connection, any other
 * value starts advertising. Each reports its outcome on result.
 */
public final class ActionRunner implements c5.a_2 {
    public final int kind;
    public final C4.r_2 result;
    public final NearbyChannelHandler session;
    // Service id for discovery and advertising, endpoint id for a connection request.
    public final String serviceId;

    public ActionRunner(NearbyChannelHandler nearbyChannelHandler, String serviceId, C4.r_2 methodResult, int kind) {
        this.kind = kind;
        this.session = nearbyChannelHandler;
        this.serviceId = serviceId;
        this.result = methodResult;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                // These are defaults. A non-empty medium list in o replaces the medium flags
                // below.
                T2.d_2 discoveryOptions = new T2.d_2();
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
                NearbyChannelHandler nearbyChannelHandler = this.session;
                discoveryOptions.a = (T2.h) nearbyChannelHandler.pendingPayloads;
                // With a medium list, the five medium flags are cleared and then set only for
                // listed ids. Id 11 is accepted silently, and other unknown ids are only logged.
                // For example, {2, 7} leaves c and h true and d, g and i false.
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
                Q2.r_2 client = (Q2.r_2) nearbyChannelHandler.client;
                // The peer-lost reporter is registered as the listener under the key "discovery".
                o0.f_2 discoveryListener = client.j.a(client, (PeerLostReporter) nearbyChannelHandler.advertisingState, "discovery");
                Q2.b_2 registry = client.j;
                z0.p_2 registration = new z0.p_2();
                registration.a = true;
                registration.e = discoveryListener;
                registration.c = new A2.c_2(client, this.serviceId, discoveryListener, discoveryOptions);
                registration.d = Q2.o.f;
                registration.b = 1267;
                X2.k_2 task = registry.b(client, registration.a());
                N.g_2 discoveryStarted = new N.g_2(client, discoveryOptions, 11, false);
                G.j_2 executor = X2.h.a;
                task.c(executor, discoveryStarted);
                task.b(executor, Q2.o.g);
                C4.r_2 methodResult = this.result;
                // The caller's result is answered only by the listeners attached to this task.
                MultiCallback multiCallback = new MultiCallback(5, new X3.c_2(methodResult, 4));
                task.c(executor, multiCallback);
                task.a(new C4.o(methodResult, 4));
                break;
            case 1:
                NearbyChannelHandler nearbyChannelHandler2 = this.session;
                Q2.r_2 client2 = (Q2.r_2) nearbyChannelHandler2.client;
                String localName = nearbyChannelHandler2.localName;
                C4.r_2 methodResult2 = this.result;
                // The lifecycle reporter is attached, so the awaiting-acceptance, connected and
                // disconnected events for this request reach the handler.
                o0.f_2 lifecycleListener = client2.d(new Q2.p_2(client2, (ConnectionLifecycleReporter) nearbyChannelHandler2.discoveryState), T2.b_2.class.getName());
                String endpointId = this.serviceId;
                client2.f(endpointId);
                b4.e apiCall = b4.e.h();
                apiCall.d = new A2.c_2(client2, localName, endpointId, lifecycleListener);
                apiCall.c = 1226;
                X2.k_2 task2 = client2.e(1, apiCall.g());
                N.g_2 connectionRequested = new N.g_2(12, client2, endpointId);
                task2.getClass();
                G.j_2 executor2 = X2.h.a;
                task2.b(executor2, connectionRequested);
                MultiCallback multiCallback2 = new MultiCallback(1, new X3.c_2(methodResult2, 1));
                task2.c(executor2, multiCallback2);
                task2.a(new C4.o(methodResult2, 1));
                break;
            default:
                // These are advertising defaults. The list in x and the list in y can override
                // them below.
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
                NearbyChannelHandler nearbyChannelHandler3 = this.session;
                advertisingOptions.a = (T2.h) nearbyChannelHandler3.pendingPayloads;
                // The same override as discovery, except id 9 also maps to m. For example, {9, 4}
                // leaves only m and e set among the six medium flags.
                int[] mediums2 = advertisingOptions.x;
                if (mediums2 != null && mediums2.length > 0) {
                    advertisingOptions.e = false;
                    advertisingOptions.d = false;
                    advertisingOptions.j = false;
                    advertisingOptions.k = false;
                    advertisingOptions.i = false;
                    advertisingOptions.m = false;
                    for (int medium : mediums2) {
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
                // v ends true only if y contains 9; a non-empty y without 9 forces v false. A null
                // or empty y keeps the default.
                int[] otherMediums = advertisingOptions.y;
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
                // A and g are kept consistent. An unset A (0) is derived from g: 1 if g, else 3. A
                // nonzero A sets g to A != 3. With the defaults above, g is false, so A becomes 3.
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
                // The same reconciliation for Y and u. An unset Y becomes 2 only when u is false;
                // a nonzero Y sets u to Y == 1. With the defaults above, u is true, so Y stays 0.
                int upgradeMode = advertisingOptions.Y;
                if (upgradeMode == 0) {
                    if (!advertisingOptions.u) {
                        advertisingOptions.Y = 2;
                    }
                } else {
                    advertisingOptions.u = upgradeMode == 1;
                }
                Q2.r_2 client3 = (Q2.r_2) nearbyChannelHandler3.client;
                String localName3 = nearbyChannelHandler3.localName;
                client3.getClass();
                // Incoming connection requests to this advertiser are reported through the same
                // lifecycle reporter as outgoing ones.
                o0.f_2 lifecycleListener3 = client3.d(new Q2.p_2(client3, (ConnectionLifecycleReporter) nearbyChannelHandler3.discoveryState), T2.b_2.class.getName());
                o0.f_2 advertisingListener = client3.j.a(client3, new Object(), "advertising");
                Q2.b_2 registry3 = client3.j;
                z0.p_2 registration3 = new z0.p_2();
                registration3.a = true;
                registration3.e = advertisingListener;
                // The local name and service id are what peers see while discovering.
                registration3.c = new A0.q_2(client3, localName3, this.serviceId, lifecycleListener3, advertisingOptions);
                registration3.d = Q2.o.d;
                registration3.b = 1266;
                X2.k_2 task3 = registry3.b(client3, registration3.a());
                C4.r_2 methodResult3 = this.result;
                MultiCallback multiCallback3 = new MultiCallback(2, new X3.c_2(methodResult3, 2));
                task3.c(X2.h.a, multiCallback3);
                task3.a(new C4.o(methodResult3, 2));
                break;
        }
        return R4.i_2.a;
    }
}
