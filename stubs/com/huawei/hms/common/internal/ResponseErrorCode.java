// Stand-in for the vendor base library's response header: what the vendor core app answered a call with.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    private final int statusCode;
    private final int errorCode;
    private final String errorReason;
    private final Parcelable parcelable;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason, Parcelable parcelable) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.parcelable = parcelable;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public boolean hasResolution() {
        return parcelable != null;
    }

    @Override
    public String toString() {
        return "ResponseErrorCode{statusCode=" + statusCode + ", errorCode=" + errorCode + ", errorReason=" + errorReason + "}";
    }
}
