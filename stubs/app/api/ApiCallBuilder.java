// Stand-in for Play services base's TaskApiCall.Builder.
package app.api;

import remote.RemoteInvocation;

public final class ApiCallBuilder {
    public int methodKey;
    public RemoteInvocation call;

    public static ApiCallBuilder create() {
        return new ApiCallBuilder();
    }

    public TaskApiCall build() {
        // Unlike Play services' builder, a missing call is not rejected here.
        return new TaskApiCall(call, methodKey);
    }
}
