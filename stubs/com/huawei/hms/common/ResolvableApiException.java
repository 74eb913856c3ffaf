// Stand-in for the vendor base library's ResolvableApiException: a failure the user can resolve with
// the resolution the vendor core app sent.
package com.huawei.hms.common;

import android.os.Parcelable;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

public class ResolvableApiException extends ApiException {
    private final Parcelable resolution;

    public ResolvableApiException(ResponseErrorCode responseErrorCode) {
        super(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason()));
        this.resolution = responseErrorCode.getParcelable();
    }

    public Parcelable getResolution() {
        return resolution;
    }
}
