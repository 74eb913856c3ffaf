/*
 * Binder IPC contract through which another process delivers connection events for an endpoint id:
 * a channel policy update, a connection being initiated, a connection result and a disconnect.
 * Stub is the receiving side. Its onTransact checks the interface token, reads the arguments in a
 * fixed order and dispatches to the abstract callback methods. Proxy is the sending side: each
 * method fills a pooled Parcel with the token and the arguments, then makes a blocking transact.
 * Both sides must use the same descriptor string, transaction numbers and argument order.
 */
package com.huawei.hms.nearby;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectInfo;

public interface IConnectCallback extends android.os.IInterface {

    void onChannelPolicyUpdated(String endpointId, int code, ChannelPolicy channelPolicy);

    void onConnectionInitiated(String endpointId, ConnectInfo info);

    void onConnectionResult(String endpointId, int code);

    void onDisconnected(String endpointId);

    /**
     * Decodes a nullable Parcelable: an int flag comes first, and the object follows only when the
     * flag is non-zero. A zero flag yields null and nothing more is consumed, so the next read
     * starts right after the flag.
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

    public abstract static class Stub extends android.os.Binder implements IConnectCallback {

        /**
         * Proxy sends these codes and onTransact switches on them, so renumbering one breaks any
         * peer built with different numbers.
         */
        static final int TRANSACTION_onConnectionInitiated = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_onChannelPolicyUpdated = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onDisconnected = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_onConnectionResult = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when the binder lives in the same process.
            attachInterface(this, "com.huawei.hms.nearby.discovery.IConnectCallback");
        }

        /**
         * A null binder gives null. A binder from this process returns the local Stub, so calls
         * run directly with no parceling. Any other binder is wrapped in a Proxy that marshals
         * each call.
         */
        public static IConnectCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.nearby.discovery.IConnectCallback");
            if (localInterface != null && localInterface instanceof IConnectCallback) {
                return (IConnectCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IConnectCallback {

            private android.os.IBinder remote;

            public Proxy(android.os.IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onChannelPolicyUpdated(String endpointId, int code, ChannelPolicy channelPolicy) {
                // The write order (id, code, flagged policy) must match the reads in the
                // TRANSACTION_onChannelPolicyUpdated case of onTransact.
                Parcel data = obtainData();
                data.writeString(endpointId);
                data.writeInt(code);
                writeNullableParcelable(data, channelPolicy);
                transact(TRANSACTION_onChannelPolicyUpdated, data);
            }

            @Override
            public void onConnectionInitiated(String endpointId, ConnectInfo info) {
                Parcel data = obtainData();
                data.writeString(endpointId);
                writeNullableParcelable(data, info);
                transact(TRANSACTION_onConnectionInitiated, data);
            }

            @Override
            public void onConnectionResult(String endpointId, int code) {
                Parcel data = obtainData();
                data.writeString(endpointId);
                data.writeInt(code);
                transact(TRANSACTION_onConnectionResult, data);
            }

            @Override
            public void onDisconnected(String endpointId) {
                Parcel data = obtainData();
                data.writeString(endpointId);
                transact(TRANSACTION_onDisconnected, data);
            }

            private static Parcel obtainData() {
                Parcel data = Parcel.obtain();
                // The receiving onTransact checks this token with enforceInterface before it reads
                // any argument.
                data.writeInterfaceToken("com.huawei.hms.nearby.discovery.IConnectCallback");
                return data;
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
             * Flags 0 make the call synchronous, so the caller blocks until the receiver replies,
             * and readException rethrows an exception that the receiver wrote into the reply. A
             * RemoteException is only logged and never reaches the caller. Both Parcels are
             * recycled in finally, so data must not be touched after this returns.
             */
            private void transact(int code, Parcel data) {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    NearbyLog.logWarn("ConnectCallback", "transact failed, " + e.getMessage());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Only application-range codes carry the token, so system codes such as
            // INTERFACE_TRANSACTION are answered without it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.huawei.hms.nearby.discovery.IConnectCallback");
            }
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.huawei.hms.nearby.discovery.IConnectCallback");
                return true;
            }
            switch (code) {
                case TRANSACTION_onConnectionInitiated:
                    // Arguments are read in the order Proxy wrote them, and reading the
                    // ConnectInfo consumes its presence flag first.
                    onConnectionInitiated(data.readString(), (ConnectInfo) ParcelHelper.readParcelable(data, ConnectInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelPolicyUpdated:
                    onChannelPolicyUpdated(data.readString(), data.readInt(), (ChannelPolicy) ParcelHelper.readParcelable(data, ChannelPolicy.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDisconnected:
                    onDisconnected(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConnectionResult:
                    onConnectionResult(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flag);
            }
        }
    }
}
