/*
 * Singleton BroadcastReceiver that turns Bluetooth on/off, ACL connect/disconnect and connectivity
 * broadcasts into onPermissionChanged(boolean) calls on every registered StatusCallback. It
 * registers with the app context when a callback is added and unregisters when the last one is
 * removed. onReceive maps each action to a message code and posts it to a MonitorHandler on the
 * main looper. The handler routes it through the static dispatch methods to the private handlers,
 * so callbacks run on the main thread.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.nearby.framework.internal.SafeIntent;
import com.huawei.hms.nearby.message.StatusCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NearbyStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NearbySdkMonitor";

    /**
     * Taken only around the notification loops; addCallback and removeCallback lock the instance
     * instead.
     */
    private final Object listenerLock = new Object();

    private List callbacks = new CopyOnWriteArrayList();

    /**
     * The compare-and-set keeps register and unregister from acting twice for one state change.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);

    private static volatile NearbyStateReceiver instance;

    private MonitorHandler handler;

    /**
     * NearbyStateReceiver constructor.
     */
    private NearbyStateReceiver() {
        handler = new MonitorHandler(this);
    }

    /**
     * singleton monitor
     *
     * @return NearbyStateReceiver instance
     */
    public static NearbyStateReceiver getInstance() {
        if (instance == null) {
            synchronized (NearbyStateReceiver.class) {
                if (instance == null) {
                    instance = new NearbyStateReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Registers for Bluetooth state, ACL connect and disconnect, and connectivity broadcasts.
     * Returns at once if already registered, or if there is no context yet.
     */
    private synchronized void register() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        Context context = NearbySdkApp.getContext();
        if (context == null) {
            // Nothing was registered, so a later call tries again.
            registered.set(false);
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    private synchronized void unregister() {
        Context context = NearbySdkApp.getContext();
        if (registered.compareAndSet(true, false) && context != null) {
            context.unregisterReceiver(this);
        }
    }

    /**
     * receive BLE status, network status etc.
     *
     * @param context context
     * @param intent intent
     *
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        // Broadcasts without a context or action are dropped before any message is posted.
        if (context == null || TextUtils.isEmpty(action)) {
            NearbyLog.logDebug(TAG, "get null action from Intent.");
            return;
        }
        NearbyLog.logDebug(TAG, "onReceive action " + action);
        // 0 means no message; MonitorHandler also ignores what == 0.
        int what = 0;
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                what = MonitorHandler.MSG_BLE_STATUS_CHANGE;
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                what = MonitorHandler.MSG_NET_WORK_CHANGE;
                break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                what = MonitorHandler.MSG_CONNECTION_CHANGE;
                break;
            default:
                NearbyLog.logDebug(TAG, "Other action no need to process.");
                break;
        }
        if (what != 0) {
            Message message = handler.obtainMessage();
            message.what = what;
            // The wrapped intent travels with the message so the handler can read its action and
            // extras.
            message.obj = safeIntent;
            handler.sendMessage(message);
        }
    }

    public static void dispatchConnectionState(NearbyStateReceiver receiver, SafeIntent intent) {
        receiver.onConnectionChanged(intent);
    }

    public static void dispatchBleState(NearbyStateReceiver receiver, SafeIntent intent) {

        receiver.onBleStateChanged(intent);
    }

    public static void dispatchPermissionState(NearbyStateReceiver receiver) {
        receiver.notifyPermissionState();
    }

    private void onConnectionChanged(SafeIntent intent) {
        // ACL_CONNECTED yields true and ACL_DISCONNECTED false; each event goes to every callback.
        boolean isConnected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());

        synchronized (listenerLock) {
            Iterator iterator = callbacks.iterator();

            while (iterator.hasNext()) {
                StatusCallback callback = (StatusCallback) iterator.next();
                callback.onPermissionChanged(isConnected);
            }
        }
    }

    private void onBleStateChanged(SafeIntent intent) {
        // -1 is the default returned when the state extra is missing, and then no callback runs.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

        if (state == -1) {
            return;
        }
        synchronized (listenerLock) {
            Iterator iterator = callbacks.iterator();

            while (iterator.hasNext()) {
                StatusCallback callback = (StatusCallback) iterator.next();
                // Only STATE_OFF and STATE_ON notify; intermediate states just log once per
                // callback.
                if (state == BluetoothAdapter.STATE_OFF) {
                    callback.onPermissionChanged(false);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    callback.onPermissionChanged(true);
                } else {
                    NearbyLog.logDebug(TAG, "BLE is turning.");
                }

            }
        }
    }

    private void notifyPermissionState() {
        // Read once before the loop, so every callback receives the same value.
        boolean isNetAvailable = NearbyUtils.isNetworkAvailable(NearbySdkApp.getContext());
        synchronized (listenerLock) {
            Iterator iterator = callbacks.iterator();

            while (iterator.hasNext()) {
                StatusCallback listener = (StatusCallback) iterator.next();
                listener.onPermissionChanged(isNetAvailable);
            }
        }
    }

    /**
     * remove monitor callback
     *
     * @param callback callback
     */
    public synchronized void removeCallback(StatusCallback callback) {
        // Unregisters as soon as the list becomes empty; removing an unknown callback from an
        // empty list also calls unregister, which does nothing if not registered.
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            unregister();
        }
    }

    /**
     * add monitor callback
     * @param callback callback
     */
    public synchronized void addCallback(StatusCallback callback) {
        // Duplicates are ignored; register is called on every add but returns at once when already
        // registered.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (!callbacks.isEmpty()) {
            register();
        }
    }

    public static class MonitorHandler extends Handler {
        /**
         * The three codes are distinct and nonzero because 0 is reserved for "no event".
         */
        private static final int MSG_BLE_STATUS_CHANGE = 0x04;

        private static final int MSG_CONNECTION_CHANGE = 0x08;

        private static final int MSG_NET_WORK_CHANGE = 0x10;

        private WeakReference owner;

        public MonitorHandler(NearbyStateReceiver receiver) {
            super(Looper.getMainLooper());
            owner = new WeakReference(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            // The receiver is held weakly; if it is gone the message is dropped.
            NearbyStateReceiver receiver = (NearbyStateReceiver) owner.get();
            if (receiver == null || msg.what == 0) {
                NearbyLog.logDebug(TAG, "Not care event.");
                return;
            }
            if (!(msg.obj instanceof SafeIntent)) {
                NearbyLog.logDebug(TAG, "not right msg.");
            }
            SafeIntent intent = (SafeIntent) msg.obj;
            switch (msg.what) {
                case MSG_BLE_STATUS_CHANGE:
                    dispatchBleState(receiver, intent);
                    break;
                case MSG_CONNECTION_CHANGE:
                    dispatchConnectionState(receiver, intent);
                    break;
                case MSG_NET_WORK_CHANGE:
                    // Connectivity changes ignore the intent and read the current network state
                    // instead.
                    dispatchPermissionState(receiver);
                    break;
                default:
                    NearbyLog.logDebug(TAG, "Other action not need to process.");
                    break;
            }
        }
    }
}
