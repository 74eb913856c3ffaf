// Stand-in for the vendor base library's API call: a URI and a request body sent to the vendor core app,
// with the parcelable it carries; the answer comes back through doExecute.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

import tasks.TaskCompletionSource;

public abstract class TaskApiCall {
    private final String uri;
    private final String requestJson;
    private Parcelable parcelable;

    public TaskApiCall(String uri, String requestJson) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    public abstract void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String body,
                                   TaskCompletionSource source);
}
