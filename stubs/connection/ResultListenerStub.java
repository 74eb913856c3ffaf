// Stand-in for the Play services nearby IResultListener stub: code 2 carries the status code of a call.
package connection;

import android.os.Parcel;

import binder.BinderStub;
import callbacks.TaggedCallback;

public final class ResultListenerStub extends BinderStub {
    public static final String DESCRIPTOR = "com.google.android.gms.nearby.internal.connection.IResultListener";

    public final TaggedCallback callback;

    public ResultListenerStub(TaggedCallback callback) {
        super(DESCRIPTOR, 3);
        this.callback = callback;
    }

    @Override
    public boolean dispatchTransaction(Parcel in, int code) {
        if (code != 2) {
            return false;
        }
        callback.onStatus(in.readInt());
        return true;
    }
}
