package app.media;

import app.nearby.NearbyChannelHandler;

/**
 * Accepts or rejects a pending connection for endpointId. Kind 0 goes through the handler's Nearby
 * client; any other kind goes through the NearbyManager discovery engine.
 */
public final class ConnectionResponder implements c5.a_2 {
    public final int kind;
    public final C4.r_2 result;
    public final Object target;
    public final boolean accept;
    public final String endpointId;

    public ConnectionResponder(boolean accept, Object target, String endpointId, C4.r_2 methodResult, int kind) {
        this.kind = kind;
        this.accept = accept;
        this.target = target;
        this.endpointId = endpointId;
        this.result = methodResult;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                NearbyChannelHandler nearbyChannelHandler = (NearbyChannelHandler) this.target;
                Q2.r_2 client = (Q2.r_2) nearbyChannelHandler.client;
                X2.k_2 severed;
                // Accepting registers the transfer reporter as the payload callback. Without it,
                // progress and file events from this endpoint would not be reported.
                if (this.accept) {
                    o0.f_2 callbackKey = client.d((TransferProgressReporter) nearbyChannelHandler.callbackRegistry, TransferProgressReporter.class.getName());
                    b4.e apiCall = b4.e.h();
                    apiCall.d = new N.g_2(client, this.endpointId, callbackKey, 9);
                    apiCall.c = 1227;
                    X2.k_2 e = client.e(1, apiCall.g());
                    d5.h.b(e);
                    severed = e;
                } else {
                    client.getClass();
                    // A rejection registers no payload callback.
                    C3.b_2 rejection = new C3.b_2(this.endpointId, 2);
                    b4.e apiCall2 = b4.e.h();
                    apiCall2.c = 1229;
                    apiCall2.d = new L4.C_2(6, client, rejection);
                    X2.k_2 e2 = client.e(1, apiCall2.g());
                    d5.h.b(e2);
                    severed = e2;
                }
                C4.r_2 methodResult = this.result;
                MultiCallback multiCallback = new MultiCallback(3, new X3.c_2(methodResult, 3));
                severed.c(X2.h.a, multiCallback);
                severed.a(new C4.o(methodResult, 3));
                break;
            default:
                NearbyManager nearbyManager = (NearbyManager) this.target;
                boolean accept = this.accept;
                String str = this.endpointId;
                C4.r_2 methodResult2 = this.result;
                // Only a synchronous throw from the engine lands in the catch. Asynchronous
                // outcomes arrive through the two listeners.
                try {
                    N3.e connectTask;
                    if (accept) {
                        connectTask = nearbyManager.discoveryEngine().acceptConnect(str, nearbyManager.dataCallback);
                    } else {
                        connectTask = nearbyManager.discoveryEngine().rejectConnect(str);
                    }
                    connectTask.b(new C4.o(methodResult2, 11));
                    connectTask.a(new C4.o(methodResult2, 12));
                } catch (Throwable th) {
                    methodResult2.error("huawei_nearby_accept_failed", th.getMessage(), (Object) null);
                }
                break;
        }
        return R4.i_2.a;
    }
}
