// Stand-in for Play services base's TaskApiCall: a remote call and its method key.
package app.api;

import remote.RemoteInvocation;

public final class TaskApiCall {
    public final RemoteInvocation call;
    public final int methodKey;

    public TaskApiCall(RemoteInvocation call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }
}
