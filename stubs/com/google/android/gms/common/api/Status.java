// Stand-in for Play services base's Status: a status code and its message; a() tells success.
package com.google.android.gms.common.api;

public final class Status {
    public final int code;
    public final String b;

    public Status(int code, String message) {
        this.code = code;
        this.b = message;
    }

    public boolean a() {
        return code <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + ", message=" + b + "}";
    }
}
