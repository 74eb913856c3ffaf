package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.ScanEndpointInfo;

/**
 * Binder contract for scan results: code 1 reports a found endpoint with its info, code 2 a lost
 * endpoint.
 */
public interface IScanEndpointCallback extends IInterface {

    public static abstract class ScanEndpointCallbackStub extends Binder implements IScanEndpointCallback {

        public static class ScanEndpointCallbackProxy implements IScanEndpointCallback {
            private IBinder remote;

            public ScanEndpointCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Calls through this proxy always throw; only a stub subclass receiving transactions
             * delivers these events.
             */
            @Override
            public void onEndpointFound(String str, ScanEndpointInfo scanEndpointInfo) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onEndpointLost(String str) {
                throw new UnsupportedOperationException();
            }
        }

        public ScanEndpointCallbackStub() {
            attachInterface(this, "com.huawei.hms.nearby.discovery.IScanEndpointCallback");
        }

        public static IScanEndpointCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IScanEndpointCallback)) {
                return new ScanEndpointCallbackProxy(iBinder);
            }
            return (IScanEndpointCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Same rule as the engine service: only call codes 1 to 0xFFFFFF must carry the
            // descriptor.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
            }
            if (i == 1598968902) {
                parcel2.writeString("com.huawei.hms.nearby.discovery.IScanEndpointCallback");
                return true;
            } else if (i == 1) {
                // The info uses the flag-then-object layout, so a 0 flag delivers null to
                // onEndpointFound.
                onEndpointFound(parcel.readString(), (ScanEndpointInfo) ScanParcelHelper.readParcelable(parcel, ScanEndpointInfo.CREATOR));
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                onEndpointLost(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else {
                return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Read side only. It must decode the same flag-then-object layout the sender wrote, or every
     * later field is misread.
     */
    public static abstract class ScanParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }
    }

    void onEndpointFound(String str, ScanEndpointInfo scanEndpointInfo);

    void onEndpointLost(String str);
}
