/*
 * Binder IPC contract that carries received Data objects and transfer state updates for an
 * endpoint id between processes. Stub is the receiver: onTransact checks the interface token for
 * call codes, then hands the endpoint id and the nullable object to onDataReceived or
 * onTransferStateUpdated. Proxy is the sender. It writes the token, the id and a presence-flagged
 * Parcelable, then blocks on a transact whose RemoteException is logged rather than thrown. Sender
 * and receiver must share the descriptor, both transaction numbers and the field order.
 */
package com.huawei.hms.nearby;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

public interface IDataCallback extends android.os.IInterface {

    void onDataReceived(String endpointId, Data data);

    void onTransferStateUpdated(String endpointId, TransferStateUpdate update);

    /**
     * A non-zero flag means an object follows and is built by the given CREATOR; a zero flag means
     * null.
     */
    abstract class ParcelHelper {
        public static Object readParcelable(android.os.Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public abstract static class Stub extends android.os.Binder implements IDataCallback {

        /**
         * These values are part of the wire contract with Proxy. Swapping them would route Data
         * payloads to onTransferStateUpdated and state updates to onDataReceived.
         */
        static final int TRANSACTION_onDataReceived = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onTransferStateUpdated = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, "com.huawei.hms.nearby.transfer.IDataCallback");
        }

        /**
         * A null binder gives null and a same-process binder returns the Stub itself, so those
         * calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static IDataCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.nearby.transfer.IDataCallback");
            if (localInterface != null && localInterface instanceof IDataCallback) {
                return (IDataCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IDataCallback {

            private android.os.IBinder remote;

            public Proxy(android.os.IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataReceived(String endpointId, Data data) {
                Parcel parcel = obtainData();
                parcel.writeString(endpointId);
                // A null Data is sent as a single 0 flag and arrives as null in onDataReceived on
                // the receiving side.
                writeNullableParcelable(parcel, data);
                transact(TRANSACTION_onDataReceived, parcel);
            }

            @Override
            public void onTransferStateUpdated(String endpointId, TransferStateUpdate update) {
                Parcel parcel = obtainData();
                parcel.writeString(endpointId);
                writeNullableParcelable(parcel, update);
                transact(TRANSACTION_onTransferStateUpdated, parcel);
            }

            private static Parcel obtainData() {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken("com.huawei.hms.nearby.transfer.IDataCallback");
                return parcel;
            }

            // Writes a presence flag followed by the value, matching ParcelHelper.readParcelable.
            private static void writeNullableParcelable(Parcel parcel, Parcelable value) {
                if (value != null) {
                    parcel.writeInt(1);
                    value.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }

            /**
             * Because flags is 0, this blocks until the reply arrives. The reply and request
             * Parcels are recycled afterwards, even when the transact throws.
             */
            private void transact(int code, Parcel data) {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    NearbyLog.logWarn("DataCallback", "transact failed, " + e.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // The token that obtainData wrote is verified here before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.huawei.hms.nearby.transfer.IDataCallback");
            }
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hms.nearby.transfer.IDataCallback");
                return true;
            }
            switch (code) {
                case TRANSACTION_onDataReceived:
                    // The id is read before the flagged Data, in the order Proxy.onDataReceived
                    // wrote them.
                    onDataReceived(data.readString(), (Data) ParcelHelper.readParcelable(data, Data.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTransferStateUpdated:
                    onTransferStateUpdated(data.readString(), (TransferStateUpdate) ParcelHelper.readParcelable(data, TransferStateUpdate.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flag);
            }
        }
    }
}
