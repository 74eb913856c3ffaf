// Stand-in for the vendor base library's ResolvableApiException: a failure the vendor core app offers a
// resolution for.
package com.huawei.hms.common;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(ResponseErrorCode responseErrorCode) {
        super(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason()));
    }
}
