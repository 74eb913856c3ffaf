/*
 * Binder contract for the nearby engine service: client registration, broadcasting, scanning,
 * connecting, sending and cancelling data, disconnecting and Wi-Fi sharing. Each proxy method
 * writes the interface token and its arguments in a fixed order, sends them under a numeric code
 * from 1 to 17, rethrows any remote exception through readException and, for int methods, then
 * reads the result. The stub's onTransact reads the same fields in the same order for that code
 * and calls the matching abstract method, so codes and argument order on both sides must stay in
 * step. ParcelHelper marks each optional Parcelable with a leading int.
 */
package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;

import java.util.List;

public interface NearbyEngineService extends IInterface {

    public static abstract class NearbyEngineServiceStub extends Binder implements NearbyEngineService {

        public static class NearbyEngineServiceProxy implements NearbyEngineService {
            /**
             * Binder of the service; every call transacts on it with flags 0, a two-way call that
             * blocks until the service replies.
             */
            private IBinder remote;

            public NearbyEngineServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Code 1: writes the client binder, then the auth info as a nullable Parcelable; the
             * reply carries no value, only a possible exception.
             */
            @Override
            public void registerClient(IBinder clientBinder, AppAuthInfo authInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeStrongBinder(clientBinder);
                    ParcelHelper.writeParcelable(data, authInfo, 0);
                    // readException rethrows on this thread any exception the service wrote into
                    // the reply; without it a remote failure would pass silently.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7 carries only the service id; the reply holds no value.
             */
            @Override
            public void stopScan(String serviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(serviceId);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10. The int is read only after readException returns, so an exception reply
             * never yields a value.
             */
            @Override
            public int rejectConnect(String endpointId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointId);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 2 carries only the client binder, written the same way as in registerClient.
             */
            @Override
            public void unregisterClient(IBinder clientBinder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeStrongBinder(clientBinder);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6 sends the token and nothing else.
             */
            @Override
            public void disconnectAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14, no arguments beyond the token.
             */
            @Override
            public void registerWifiShare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11: name, endpoint id, then the callback's binder via writeStrongInterface,
             * which the stub turns back into a callback with IConnectCallback.Stub.asInterface.
             */
            @Override
            public int requestConnect(String endpointName, String endpointId, IConnectCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointName);
                    data.writeString(endpointId);
                    data.writeStrongInterface(callback);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15, no arguments beyond the token.
             */
            @Override
            public void unregisterWifiShare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8: endpoint id, then the data callback's binder; returns the int the service
             * writes after its exception marker.
             */
            @Override
            public int acceptConnect(String endpointId, IDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointId);
                    data.writeStrongInterface(callback);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16: the string, then the callback's binder; the reply holds no value.
             */
            @Override
            public void handleWifiShare(String str, WifiShareCallback wifiShareCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(str);
                    data.writeStrongInterface(wifiShareCallback);
                    this.remote.transact(16, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9 carries only the endpoint id.
             */
            @Override
            public void disconnect(String endpointId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointId);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5 carries only the service id.
             */
            @Override
            public void stopBroadcasting(String serviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(serviceId);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13: the id travels as a long and is read back with readLong; returns the
             * service's int.
             */
            @Override
            public int cancelDataTransfer(long dataId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeLong(dataId);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17 uses code 11's layout with a nullable ConnectOption appended last, so the
             * first three fields must stay identical on both sides.
             */
            @Override
            public int requestConnectEx(String endpointName, String endpointId, IConnectCallback callback, ConnectOption connectOption) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointName);
                    data.writeString(endpointId);
                    data.writeStrongInterface(callback);
                    ParcelHelper.writeParcelable(data, connectOption, 0);
                    this.remote.transact(17, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12: the id list goes through writeStringList, which the stub reads back with
             * createStringArrayList, followed by the nullable Data.
             */
            @Override
            public int sendData(List endpointIds, Data payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeStringList(endpointIds);
                    ParcelHelper.writeParcelable(data, payload, 0);
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3: endpoint name, service id, connect callback binder, then a nullable
             * BroadcastOption.
             */
            @Override
            public int startBroadcasting(String endpointName, String serviceId, IConnectCallback callback, BroadcastOption broadcastOption) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(endpointName);
                    data.writeString(serviceId);
                    data.writeStrongInterface(callback);
                    ParcelHelper.writeParcelable(data, broadcastOption, 0);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4: service id, scan callback binder, then a nullable ScanOption.
             */
            @Override
            public int startScan(String serviceId, IScanEndpointCallback scanCallback, ScanOption scanOption) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.nearby.common.INearbyEngineService");
                    data.writeString(serviceId);
                    data.writeStrongInterface(scanCallback);
                    ParcelHelper.writeParcelable(data, scanOption, 0);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Attaching under the descriptor lets asInterface hand this object directly to
         * same-process callers, so their calls skip parceling and onTransact.
         */
        public NearbyEngineServiceStub() {
            attachInterface(this, "com.huawei.hms.nearby.common.INearbyEngineService");
        }

        /**
         * A null binder gives null; a binder with no matching local object is wrapped in a new
         * proxy on each call.
         */
        public static NearbyEngineService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.nearby.common.INearbyEngineService");
            if (localInterface == null || !(localInterface instanceof NearbyEngineService)) {
                return new NearbyEngineServiceProxy(binder);
            }
            return (NearbyEngineService) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Reused for whichever int result the chosen case returns.
            int result;
            // Only user codes carry the token, so INTERFACE_TRANSACTION can be answered without
            // one; a wrong token makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.huawei.hms.nearby.common.INearbyEngineService");
            }
            // Each case reads its arguments in the order its proxy method wrote them;
            // int-returning cases write the exception marker before the int, matching the proxy's
            // readException followed by readInt.
            switch (code) {
                case 1:
                    // The binder comes before the auth info because the proxy writes them in that
                    // order.
                    registerClient(data.readStrongBinder(), (AppAuthInfo) ParcelHelper.readParcelable(data, AppAuthInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case 2:
                    unregisterClient(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case 3:
                    // Java evaluates arguments left to right, so the two readString calls yield
                    // the name and then the service id, in write order.
                    result = startBroadcasting(data.readString(), data.readString(), IConnectCallback.Stub.asInterface(data.readStrongBinder()), (BroadcastOption) ParcelHelper.readParcelable(data, BroadcastOption.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 4:
                    // A null callback binder reaches startScan as null, because asInterface
                    // returns null for it.
                    result = startScan(data.readString(), IScanEndpointCallback.Stub.asInterface(data.readStrongBinder()), (ScanOption) ParcelHelper.readParcelable(data, ScanOption.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 5:
                    stopBroadcasting(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    disconnectAll();
                    reply.writeNoException();
                    return true;
                case 7:
                    stopScan(data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    result = acceptConnect(data.readString(), IDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 9:
                    disconnect(data.readString());
                    reply.writeNoException();
                    return true;
                case 10:
                    result = rejectConnect(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 11:
                    result = requestConnect(data.readString(), data.readString(), IConnectCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 12:
                    // createStringArrayList mirrors writeStringList and gives null when the sender
                    // wrote a null list.
                    result = sendData(data.createStringArrayList(), (Data) ParcelHelper.readParcelable(data, Data.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 13:
                    result = cancelDataTransfer(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 14:
                    registerWifiShare();
                    reply.writeNoException();
                    return true;
                case 15:
                    unregisterWifiShare();
                    reply.writeNoException();
                    return true;
                case 16:
                    // The Wi-Fi share callback is rebuilt through its own stub's asInterface, so
                    // an in-process callback arrives as the original object.
                    handleWifiShare(data.readString(), WifiShareCallback.WifiShareCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 17:
                    result = requestConnectEx(data.readString(), data.readString(), IConnectCallback.Stub.asInterface(data.readStrongBinder()), (ConnectOption) ParcelHelper.readParcelable(data, ConnectOption.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Answers descriptor queries with the interface name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.huawei.hms.nearby.common.INearbyEngineService");
                    return true;
                // Any code outside 1 to 17 goes to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flag);
            }
        }
    }

    /**
     * Nullable Parcelable encoding shared by the proxy and stub: an int 1 followed by the object's
     * fields, or a lone int 0 for null.
     */
    public static abstract class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            writeNullableParcelable(parcel, parcelable, flags);
        }

        /**
         * Any nonzero marker counts as present; the creator must then consume exactly the fields
         * writeToParcel wrote, or later reads shift.
         */
        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * The flags pass unchanged to writeToParcel; the proxy methods here always pass 0.
         */
        private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void registerClient(IBinder clientBinder, AppAuthInfo authInfo) throws RemoteException;

    int cancelDataTransfer(long dataId) throws RemoteException;

    void stopScan(String serviceId) throws RemoteException;

    int rejectConnect(String endpointId) throws RemoteException;

    int acceptConnect(String endpointId, IDataCallback callback) throws RemoteException;

    void unregisterClient(IBinder clientBinder) throws RemoteException;

    void handleWifiShare(String str, WifiShareCallback wifiShareCallback) throws RemoteException;

    void disconnectAll() throws RemoteException;

    int requestConnectEx(String endpointName, String endpointId, IConnectCallback callback, ConnectOption connectOption) throws RemoteException;

    /**
     * The list holds endpoint id strings; the proxy sends them with writeStringList.
     */
    int sendData(List endpointIds, Data data) throws RemoteException;

    int requestConnect(String endpointName, String endpointId, IConnectCallback callback) throws RemoteException;

    int startBroadcasting(String endpointName, String serviceId, IConnectCallback callback, BroadcastOption broadcastOption) throws RemoteException;

    int startScan(String serviceId, IScanEndpointCallback scanCallback, ScanOption scanOption) throws RemoteException;

    void registerWifiShare() throws RemoteException;

    void unregisterWifiShare() throws RemoteException;

    void disconnect(String endpointId) throws RemoteException;

    void stopBroadcasting(String serviceId) throws RemoteException;
}
