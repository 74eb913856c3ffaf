// Stand-in for Play services base's binder stub: checks the interface token, then hands the transaction on.
package binder;

import android.os.Binder;
import android.os.Parcel;

public abstract class BinderStub extends Binder {
    public final String descriptor;

    public BinderStub(String descriptor, int unused) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code > LAST_CALL_TRANSACTION) {
            return false;
        }
        data.enforceInterface(descriptor);
        return dispatchTransaction(data, code);
    }

    public abstract boolean dispatchTransaction(Parcel in, int code);
}
