// Stand-in for a Play services nearby lambda: kind 5 ends NFC discovery once discovery has stopped.
package app.lambdas;

import app.connections.ConnectionsClient;
import app.tasks.SuccessListener;

public final class TaggedAction implements SuccessListener {
    public final int kind;
    public final Object target;

    public TaggedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        ConnectionsClient client = (ConnectionsClient) target;
        if (client.nfcDispatcher != null) {
            client.nfcDispatcher.discovering = false;
        }
    }
}
