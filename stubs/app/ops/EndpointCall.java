// Stand-in for the Play services nearby endpoint operation parameters (disconnect, reject).
package app.ops;

import app.connections.RemoteOperation;

public final class EndpointCall extends RemoteOperation {
    public EndpointCall(String endpointId, int kind) {
        super(endpointId, kind);
    }
}
