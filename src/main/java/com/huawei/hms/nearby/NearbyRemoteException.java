/*
 * A RemoteException that carries an HMS Status. This lets a failure pass through a RemoteException
 * signature and later be turned back into an ApiException.
 */
package com.huawei.hms.nearby;

import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class NearbyRemoteException extends RemoteException {
    private final Status status;

    public NearbyRemoteException(Status status) {
        // The message is the code, a colon, a space, then the status message. A null status
        // message leaves the text empty, so code 7 gives "7: ".
        super(new StringBuilder().append(status.getStatusCode()).append(": ")
                .append(status.getStatusMessage() != null ? status.getStatusMessage() : "").toString());
        this.status = status;
    }

    public ApiException toApiException() {
        return new ApiException(this.status);
    }
}
