/*
 * Forwards scan, broadcast, connection, transfer and wifi-share calls to a remote service bound on
 * demand, with each call guarded by serviceLock. Before forwarding, ensureServiceConnected runs a
 * one-time update check. If no service is held, it starts the connection and waits up to 20
 * seconds for onConnected to fill nearbyService and wake it. startScan and startBroadcasting also
 * check the service package's permissions; when some are missing, they request them and block
 * until a permission callback ends the wait. onConnected and onConnectionFailed keep the held
 * service in step with the connection and tell ConnectionStateManager to restore or clear its
 * state.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.Task;

public class NearbyServiceProxy implements NearbyEngineService,
        NearbyServiceConnection.ServiceConnectionNotify {
    private static final String TAG = "NearbyServiceProxy";

    /**
     * These are checked on every SDK level. Background location and the Bluetooth permissions are
     * added in checkServicePermissions only on newer levels.
     */
    private static final List requiredPermissions = Collections.unmodifiableList(Arrays
            .asList("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"));

    /**
     * Null until onConnected sets it, and null again after onConnectionFailed. It is read and
     * written only under serviceLock.
     */
    private NearbyEngineService nearbyService = null;
    private AppAuthInfo authInfo;

    private ConnectionStateManager connectionManager;
    /**
     * The same binder is passed to registerClient and to unregisterClient, so unregistering names
     * the client that registered.
     */
    private final IBinder clientBinder = new Binder();
    private Context context;
    /**
     * Guards nearbyService and hmsChecked. ensureServiceConnected waits on this monitor for
     * onConnected.
     */
    private final Object serviceLock = new Object();
    /**
     * checkServicePermissions waits on this monitor, and both permission handlers notify it.
     */
    private final Object permissionLock = new Object();
    /**
     * Set once the update check passes, so later calls skip that check; the shown code never
     * resets it.
     */
    private boolean hmsChecked = false;

    private static void reportHmsUpdateResult(int code) {
        NearbyLog.logDebug(TAG, "update hms is " + (code == 0));
    }

    public NearbyServiceProxy(Context context, AppAuthInfo appAuthInfo) {
        authInfo = appAuthInfo;
        this.context = context;
        connectionManager = new ConnectionStateManager(context, this);
    }

    /**
     * Static bridges to the private permission handlers. They let code outside the class report a
     * result for a given proxy and its done flag.
     */
    public static void dispatchPermissionFailure(NearbyServiceProxy proxy, AtomicBoolean done, Exception exception) {
        proxy.onPermissionFailure(done, exception);
    }

    /**
     * Static hook for the update result; it only logs whether the code is 0.
     */
    public static void onHmsUpdateResult(int code) {
        reportHmsUpdateResult(code);
    }

    public static void dispatchPermissionSuccess(NearbyServiceProxy proxy, AtomicBoolean done,
                                                 PermissionResult result) {
        proxy.onPermissionSuccess(done, result);
    }

    /**
     * Returns with nearbyService non-null, or throws NearbyRemoteException. All callers already
     * hold serviceLock, and wait releases that monitor so onConnected can take it and notify.
     */
    private void ensureServiceConnected() throws NearbyRemoteException {
        synchronized (serviceLock) {
            try {
                if (!hmsChecked && HmsUpdateHelper.getInstance().isHmsUpdateNeeded(context)) {
                    NearbyLog.logDebug(TAG, "Need update Hms core.");
                    // The call fails either way; the result of downloadHmsIfNeeded only decides whether
                    // status 10 or 8 is thrown.
                    if (!HmsUpdateHelper.getInstance()
                            .downloadHmsIfNeeded(context, new FunctionDispatcher(0))) {
                        throw new NearbyRemoteException(new Status(10,
                                "update failed, because no activity incoming, can't pop update page"));
                    }
                    throw new NearbyRemoteException(
                            new Status(8, "Need update HMS Framework."));
                } else {
                    // Reached only when no update is needed.
                    hmsChecked = true;
                }
                if (nearbyService == null) {
                    NearbyLog.logDebug(TAG, "binder null, start to wait.");
                    // Refused on the main thread because the code below can block for up to 20
                    // seconds.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new NearbyRemoteException(new Status(10, "can't call this api on ui thread."));
                    }
                    // nearbyService is private, so only onConnected can fill it once this
                    // connection succeeds.
                    NearbyServiceConnection.getInstance(context, "nearby.getNearbyService").startConnect();
                    // Waits at most 20000 ms with the monitor released. A notify from onConnected,
                    // the timeout and a spurious wakeup all fall through to the null check below.
                    serviceLock.wait(20000L);
                }
            } catch (InterruptedException interrupted) {
                // An interrupt is only logged; the null check below still decides the outcome.
                NearbyLog.logDebug(TAG, "Syn Check Service Status InterruptedException");
            }
            // Covers a timeout, an interrupt, and a service dropped by onConnectionFailed before
            // this point. Each of these ends as status 8.
            if (nearbyService == null) {
                throw new NearbyRemoteException(
                        new Status(8, "can't get Nearby Service."));
            }
        }
    }

    /**
     * Checks the service package's permissions, not the calling app's. When any are missing, it
     * requests them and blocks until a handler sets done. A denial is not passed to the caller:
     * success and failure both just end the wait.
     */
    private void checkServicePermissions() {
        NearbyLog.logDebug(TAG, "synCheckServicePermission");
        PackageManager packageManager = context.getPackageManager();
        String hmsPackageName = HMSPackageManager.getInstance(context).getHMSPackageName();
        synchronized (permissionLock) {
            ArrayList notGranted = new ArrayList();
            Iterator it = requiredPermissions.iterator();
            while (it.hasNext()) {
                String permission = (String) it.next();
                if (packageManager.checkPermission(permission, hmsPackageName) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission);
                }
            }
            int sdkInt = Build.VERSION.SDK_INT;
            String backgroundLocation = "android.permission.ACCESS_BACKGROUND_LOCATION";
            // Background location is checked from Android Q onward, and the three Bluetooth
            // permissions from Android S onward. Example: on API 30 up to five permissions can be
            // listed, and on API 31 up to eight.
            if (sdkInt >= Build.VERSION_CODES.Q
                    && packageManager.checkPermission(backgroundLocation, hmsPackageName) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(backgroundLocation);
            }
            if (sdkInt >= Build.VERSION_CODES.S) {
                String bluetoothScan = "android.permission.BLUETOOTH_SCAN";
                if (packageManager.checkPermission(bluetoothScan, hmsPackageName) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(bluetoothScan);
                }
                String bluetoothAdvertise = "android.permission.BLUETOOTH_ADVERTISE";
                if (packageManager.checkPermission(bluetoothAdvertise, hmsPackageName) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(bluetoothAdvertise);
                }
                String bluetoothConnect = "android.permission.BLUETOOTH_CONNECT";
                if (packageManager.checkPermission(bluetoothConnect, hmsPackageName) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(bluetoothConnect);
                }
            }
            NearbyLog.logDebug(TAG,
                    "permissionsNotGranted : " + Arrays.toString(notGranted.toArray(new String[0])));
            if (!notGranted.isEmpty()) {
                // A fresh flag is made for each request and shared by both listeners, so whichever
                // fires ends the loop.
                AtomicBoolean done = new AtomicBoolean(false);
                Task permissionTask = NearbyClientFactory.createClient(context).requestPermissions(notGranted);
                permissionTask.addOnSuccessListener(new SuccessFailureCallback(this, done));
                permissionTask.addOnFailureListener(new SuccessFailureCallback(this, done));
                // Block until one of the permission callbacks has reported back.
                while (!done.get()) {
                    try {
                        permissionLock.wait();
                    } catch (InterruptedException interrupted) {
                        // An interrupt is logged and the wait resumes; only done ends the loop.
                        NearbyLog.logDebug(TAG, "Syn Check Service Permission InterruptedException");
                    }
                }
            }
        }
    }

    private void onPermissionSuccess(AtomicBoolean done, PermissionResult permissionResult) {
        // Sets done and notifies under permissionLock. The waiter sees the flag but can resume
        // only after this block, logging included, exits.
        synchronized (permissionLock) {
            done.set(true);
            permissionLock.notifyAll();
            NearbyLog.logDebug(TAG, "Syn Check Service Permission Success");
            NearbyLog.logDebug(TAG, "resultCode : " + permissionResult.getResultCode());
            NearbyLog.logDebug(TAG,
                    "GrantedPermissions : "
                            + Arrays.toString(permissionResult.getGrantedPermissions().toArray(new String[0])));
            NearbyLog.logDebug(TAG,
                    "DeniedPermissions : "
                            + Arrays.toString(permissionResult.getDeniedPermissions().toArray(new String[0])));
        }
    }

    private void onPermissionFailure(AtomicBoolean done, Exception exc) {
        // The status code is logged only for an ApiException; other exceptions end the wait
        // without detail.
        if (exc instanceof ApiException) {
            NearbyLog.logDebug(TAG, "resultCode : " + ((ApiException) exc).getStatusCode());
        }
        synchronized (permissionLock) {
            done.set(true);
            permissionLock.notifyAll();
            NearbyLog.logDebug(TAG, "Syn Check Service Permission Failure");
        }
    }

    @Override
    public void onConnected(NearbyEngineService nearbyEngineService) {
        synchronized (serviceLock) {
            try {
                // The service is stored before this client is registered, and waiters in
                // ensureServiceConnected are woken only after registerClient returns.
                nearbyService = nearbyEngineService;
                nearbyEngineService.registerClient(clientBinder, authInfo);
                serviceLock.notifyAll();
                NearbyLog.logDebug(TAG, "get service right, notifyAll wait.");
            } catch (RemoteException e) {
                NearbyLog.logError(TAG, "registerClient error, " + e.getMessage());
            }
        }
        // Runs outside serviceLock, after the service is in place.
        connectionManager.restoreAll();
    }

    @Override
    public void onConnectionFailed() {
        synchronized (serviceLock) {
            try {
                // Unregisters best effort, then drops the service so the next forwarded call
                // reconnects through ensureServiceConnected. clearAll runs outside the lock.
                if (nearbyService != null) {
                    nearbyService.unregisterClient(clientBinder);
                }
            } catch (RemoteException e) {
                NearbyLog.logDebug(TAG, "unregisterClient error, " + e.getMessage());
            }
            nearbyService = null;
        }
        connectionManager.clearAll();
    }

    public ConnectionStateManager getConnectionManager() {
        return connectionManager;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void registerWifiShare() throws RemoteException {
        // Each forwarding method follows this pattern. It takes serviceLock, then ensures a
        // service, which may block up to 20 seconds or throw NearbyRemoteException. It then calls
        // the service while still holding the lock, so onConnectionFailed cannot null the field
        // between the check and the use.
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_WIFISHARE][SDK]registerWifiShare()");
            ensureServiceConnected();
            nearbyService.registerWifiShare();
        }
    }

    @Override
    public void unregisterWifiShare() throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_WIFISHARE][SDK]unregisterWifiShare()");
            ensureServiceConnected();
            nearbyService.unregisterWifiShare();
        }
    }

    @Override
    public void handleWifiShare(String str, WifiShareCallback wifiShareCallback)
            throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_WIFISHARE][SDK]handleWifiShare()");
            ensureServiceConnected();
            nearbyService.handleWifiShare(str, wifiShareCallback);
        }
    }

    @Override
    public int sendData(List endpointIds, Data data) throws RemoteException {
        synchronized (serviceLock) {
            // data must be non-null, because its id is read for logging before the call.
            NearbyLog.logInfo(TAG, "[NEARBY_TRANS][SDK]sendData(), dataId=" + data.getId());
            ensureServiceConnected();
            return nearbyService.sendData(endpointIds, data);
        }
    }

    @Override
    public int cancelDataTransfer(long dataId) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_TRANS][SDK]cancelDataTransfer(), dataId=" + dataId);
            ensureServiceConnected();
            return nearbyService.cancelDataTransfer(dataId);
        }
    }

    @Override
    public int startScan(String serviceId, IScanEndpointCallback scanEndpointCallback,
                         ScanOption scanOption) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_DISC][SDK]startScan(), serviceId=" + serviceId);
            // Scanning and broadcasting also run the permission check, after the connection check,
            // so permissions are requested only once a service is bound.
            ensureServiceConnected();
            NearbyLog.logDebug(TAG, "synCheckServiceStatus end");
            checkServicePermissions();
            NearbyLog.logDebug(TAG, "synCheckServicePermission end");
            return nearbyService.startScan(serviceId, scanEndpointCallback, scanOption);
        }
    }

    @Override
    public void stopBroadcasting(String serviceId) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_DISC][SDK]stopBroadcasting(), serviceId=" + serviceId);
            ensureServiceConnected();
            nearbyService.stopBroadcasting(serviceId);
        }
    }

    @Override
    public int startBroadcasting(String endpointName, String serviceId, IConnectCallback connectCallback,
                                 BroadcastOption broadcastOption) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_DISC][SDK]startBroadcasting(), serviceId=" + serviceId);
            ensureServiceConnected();
            NearbyLog.logDebug(TAG, "synCheckServiceStatus end");
            checkServicePermissions();
            NearbyLog.logDebug(TAG, "synCheckServicePermission end");
            return nearbyService.startBroadcasting(endpointName, serviceId, connectCallback, broadcastOption);
        }
    }

    @Override
    public void stopScan(String serviceId) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_DISC][SDK]stopScan(), serviceId=" + serviceId);
            ensureServiceConnected();
            nearbyService.stopScan(serviceId);
        }
    }

    @Override
    public int requestConnect(String endpointName, String endpointId, IConnectCallback connectCallback)
            throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_CONN][SDK]requestConnect(), endpointId=" + endpointId);
            ensureServiceConnected();
            return nearbyService.requestConnect(endpointName, endpointId, connectCallback);
        }
    }

    @Override
    public int requestConnectEx(String endpointName, String endpointId, IConnectCallback connectCallback,
                              ConnectOption connectOption) throws RemoteException {
        synchronized (serviceLock) {
            // Same flow as requestConnect with a ConnectOption added; it logs under the
            // requestConnect name.
            NearbyLog.logInfo(TAG, "[NEARBY_CONN][SDK]requestConnect(), endpointId=" + endpointId);
            ensureServiceConnected();
            return nearbyService.requestConnectEx(endpointName, endpointId, connectCallback, connectOption);
        }
    }

    @Override
    public int acceptConnect(String endpointId, IDataCallback dataCallback) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_CONN][SDK]acceptConnect(), endpointId=" + endpointId);
            ensureServiceConnected();
            return nearbyService.acceptConnect(endpointId, dataCallback);
        }
    }

    @Override
    public int rejectConnect(String endpointId) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_CONN][SDK]rejectConnect(), endpointId=" + endpointId);
            ensureServiceConnected();
            return nearbyService.rejectConnect(endpointId);
        }
    }

    @Override
    public void disconnect(String endpointId) throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_CONN][SDK]disconnect(), endpointId=" + endpointId);
            ensureServiceConnected();
            nearbyService.disconnect(endpointId);
        }
    }

    @Override
    public void disconnectAll() throws RemoteException {
        synchronized (serviceLock) {
            NearbyLog.logInfo(TAG, "[NEARBY_DISC][SDK]disconnectAll()");
            ensureServiceConnected();
            nearbyService.disconnectAll();
        }
    }

    /**
     * No-ops on the proxy. Registering with the real service happens in onConnected and
     * onConnectionFailed.
     */
    @Override
    public void unregisterClient(IBinder clientBinder) {
    }

    @Override
    public void registerClient(IBinder clientBinder, AppAuthInfo authInfo) {
    }
}
