// Stand-in for a merged Play services nearby class: kind 11 is a ConnectionResolution (its Status in b), kind 6 the
// remote call that sends the endpoint operation in b.
package resolution;

import app.connections.ConnectionsClient;
import app.connections.RemoteOperation;
import app.tasks.TaskSource;

import remote.RemoteInvocation;

public final class StatusWrapper implements RemoteInvocation {
    public final int kind;
    public final Object a;
    public final Object b;

    public StatusWrapper(int kind, Object b) {
        this(kind, null, b);
    }

    public StatusWrapper(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void accept(Object client, Object taskSource) {
        ((RemoteOperation) b).send((ConnectionsClient) client, (TaskSource) taskSource);
    }
}
