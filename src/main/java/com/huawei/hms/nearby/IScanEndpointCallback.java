/*
 * Binder interface for scan results: a remote side reports found and lost endpoints, and a local
 * Stub subclass receives them in onTransact, which reads the endpoint id and optional
 * ScanEndpointInfo and calls the matching abstract method. asInterface returns the local object
 * when the binder lives in this process, otherwise a Proxy. The Proxy only hands back its binder
 * and throws UnsupportedOperationException from both callback methods, so calls through it never
 * reach the remote side.
 */
package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

public interface IScanEndpointCallback extends IInterface {

    public static abstract class Stub extends Binder implements IScanEndpointCallback {

        public static class Proxy implements IScanEndpointCallback {
            private IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEndpointFound(String endpointId, ScanEndpointInfo scanEndpointInfo) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onEndpointLost(String endpointId) {
                throw new UnsupportedOperationException();
            }
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface in asInterface can
            // return it directly to same-process callers.
            attachInterface(this, "com.huawei.hms.nearby.discovery.IScanEndpointCallback");
        }

        public static IScanEndpointCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
            // The instanceof test also rejects a null local interface; any mismatch yields a fresh
            // Proxy around the raw binder.
            if (localInterface == null || !(localInterface instanceof IScanEndpointCallback)) {
                return new Proxy(binder);
            }
            return (IScanEndpointCallback) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Only user transaction codes carry the interface token, so INTERFACE_TRANSACTION is
            // answered without one; a wrong token makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                return true;
            } else if (code == 1) {
                // Reads must follow the sender's write order: the id string first, then the
                // int-prefixed info, which arrives as null when its marker is 0.
                onEndpointFound(data.readString(), (ScanEndpointInfo) ParcelHelper.readParcelable(data, ScanEndpointInfo.CREATOR));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                onEndpointLost(data.readString());
                reply.writeNoException();
                return true;
            } else {
                // Codes other than 1 and 2 go to Binder's default handling.
                return super.onTransact(code, data, reply, flag);
            }
        }
    }

    public static abstract class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            // A leading int of 0 means null; any nonzero value means the creator reads the object
            // that follows.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }
    }

    void onEndpointFound(String endpointId, ScanEndpointInfo scanEndpointInfo);

    void onEndpointLost(String endpointId);
}
