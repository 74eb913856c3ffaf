/*
 * Keeps one process-wide connection to the remote nearby engine service, reached in two stages:
 * asking intentManager for the service Intent, then binding to that Intent. startConnect posts
 * getNearbyIntent to a main-looper handler. A received Intent is checked with the PackageManager
 * and then bound. onServiceConnected links a death recipient, stores the stub, clears all retry
 * state and notifies serviceProxy, which the constructor registers as connectionNotify. Intent
 * timeout, failed intent request, failed or timed-out bind, disconnection and binding death all
 * lead to scheduleBindRetry, which restarts from the intent request with a delay that starts at 2
 * s and doubles up to 16 s. nearbyService, hmsIntent and intentCallback are changed under lock,
 * and the timeout and retry tasks run on the handler.
 */
package com.huawei.hms.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.List;
import java.util.NoSuchElementException;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

/*
 * Responsible for connection between Caller and HMSNearbyService.
 */
public class NearbyServiceConnection {
    /**
     * How long, in milliseconds, bindHmsService waits for a connection before bindTimeoutTask
     * unbinds and retries (10 s).
     */
    private static final long COMMON_RETRY_DELAY = 10 * 1000;

    /**
     * First backoff delay in milliseconds, also used as the timeout for the first intent request
     * (2 s).
     */
    private static final long INITIAL_RETRY_DELAY = 2 * 1000;

    /**
     * Upper bound on the backoff delay, and also the gap between two retry posts after which the
     * delay falls back to the initial value (16 s).
     */
    private static final long RETRY_INTERVAL = 16 * 1000;

    private static final String TAG = "NearbyServiceConnection";

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile NearbyServiceConnection instance = null;

    /**
     * Stored as the application context, so the singleton holds no reference to an activity passed
     * in.
     */
    private Context context;

    private ServiceConnectionNotify connectionNotify;

    /**
     * Live stub of the remote service; null whenever no connection is established.
     */
    private NearbyEngineService nearbyService;

    private ServiceConnection serviceConnection;

    private IntentManager intentManager;

    /**
     * Set only after hasStubService has confirmed that the Intent resolves to a service; cleared
     * when the intent request fails.
     */
    private Intent hmsIntent;

    private HmsDeathRecipient deathRecipient;

    private String apiName;

    private NearbyServiceProxy serviceProxy;

    /**
     * Non-null once getNearbyIntent has issued its request, which makes later calls return early;
     * reset to null only when the result asks for resolution.
     */
    private IntentCallback intentCallback;

    private final Object lock = new Object();

    /**
     * Delay for the next retry post, doubled after each post up to RETRY_INTERVAL.
     */
    private long retryDelay = INITIAL_RETRY_DELAY;

    /**
     * Uptime in milliseconds of the last retry post; 0 after a reset.
     */
    private long lastRetryTime;

    private Handler handler;

    /**
     * Timeout task for the intent request, used both by getNearbyIntent and by IntentCallback to
     * cancel it.
     */
    private Runnable getIntentTimeoutTask = this::onGetIntentTimeout;

    private Runnable bindTimeoutTask = new Runnable() {
        @Override
        public void run() {
            NearbyLog.logDebug(TAG, "bindService timeout, retry bindService.");
            // A connection that arrived during the wait means the timeout has nothing to do.
            if (nearbyService != null) {
                return;
            }
            // Releases the pending binding before the retry, which will later try to bind the same
            // ServiceConnection again.
            context.unbindService(serviceConnection);
            scheduleRetry();
        }
    };

    /**
     * Whether a retry of getting the hms intent is already scheduled.
     */
    private boolean retrying;

    /**
     * Registers the proxy, built with intentManager's auth info, as connectionNotify, so every
     * connect and failure callback below reaches it.
     */
    private NearbyServiceConnection(Context hmsContext, String apiName) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = hmsContext.getApplicationContext();
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onBindingDied(ComponentName componentName) {
                NearbyLog.logWarn(TAG, "service on binding died: " + componentName);
                // The bind has produced an outcome, so the pending bind timeout must not fire and
                // unbind again.
                handler.removeCallbacks(bindTimeoutTask);
                synchronized (lock) {
                    nearbyService = null;
                    scheduleRetry();
                }

                // Called after the lock is released.
                connectionNotify.onConnectionFailed();
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NearbyLog.logDebug(TAG, "Service connected.");
                handler.removeCallbacks(bindTimeoutTask);
                synchronized (lock) {
                    if (service != null) {
                        try {
                            // Linking happens before the stub is stored, so if linking throws,
                            // nearbyService stays null and a retry is scheduled.
                            service.linkToDeath(deathRecipient, 0);
                            nearbyService = NearbyEngineService.NearbyEngineServiceStub.asInterface(service);
                            // Success clears the retrying flag, resets the backoff and removes
                            // every pending handler task, including both timeouts.
                            resetRetryStatus();
                        } catch (RemoteException e) {
                            nearbyService = null;
                            scheduleRetry();
                            NearbyLog.logError(TAG, "register linkToDeath function fail.");
                        }
                    } else {
                        scheduleRetry();
                        NearbyLog.logDebug(TAG, "Service connected, but get null binder: " + name);
                    }
                }

                // Read after the lock is released; listeners are notified only when the stub was
                // stored.
                if (nearbyService != null) {
                    connectionNotify.onConnected(nearbyService);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                NearbyLog.logDebug(TAG, "service disconnected: " + name);
                handler.removeCallbacks(bindTimeoutTask);
                synchronized (lock) {
                    nearbyService = null;
                    scheduleRetry();
                }

                connectionNotify.onConnectionFailed();
            }
        };

        this.intentManager = NearbyClientFactory.createClient(hmsContext);
        this.deathRecipient = new HmsDeathRecipient();
        this.hmsIntent = null;
        this.apiName = apiName;

        this.serviceProxy = new NearbyServiceProxy(context, intentManager.getAuthInfo());
        this.setConnectionNotify(serviceProxy);
    }

    /**
     * Fires when the intent request has not answered within INITIAL_RETRY_DELAY; the listeners of
     * the original request stay attached.
     */
    void onGetIntentTimeout() {
        NearbyLog.logDebug(TAG, "get StubService timeout, retry get.");
        scheduleBindRetry();
    }

    /**
     * Runs from the handler after a backoff delay and issues a new request that reports to the
     * same callback.
     */
    void retryGetIntent() {
        NearbyLog.logDebug(TAG, "retry get hms intent.");
        Task task = intentManager.bindService(apiName);
        task.addOnSuccessListener(intentCallback);
        task.addOnFailureListener(intentCallback);
        // Cleared as soon as the request is issued, before its result arrives, so a later failure
        // can schedule another retry.
        retrying = false;
    }

    private void resetRetryStatus() {
        retrying = false;
        retryDelay = INITIAL_RETRY_DELAY;
        lastRetryTime = 0L;
        // Passing null drops every pending runnable on this handler, which also cancels the bind
        // and intent timeouts.
        handler.removeCallbacksAndMessages(null);
        NearbyLog.logDebug(TAG, "resetRetryStatus remove all msg.");
    }

    /**
     * intentCallback serves as the started flag, so only the first call, or the first after a
     * resolution-required result, issues a request.
     */
    void getNearbyIntent() {
        synchronized (lock) {
            if (intentCallback != null) {
                NearbyLog.logDebug(TAG, "already try to get intent, just return.");
            } else {
                NearbyLog.logDebug(TAG, "try to get nearby intent.");
                intentCallback = new IntentCallback();
                Task task = intentManager.bindService(apiName);
                task.addOnSuccessListener(intentCallback);
                task.addOnFailureListener(intentCallback);
                handler.postDelayed(getIntentTimeoutTask, INITIAL_RETRY_DELAY);
            }
        }
    }

    private void scheduleRetry() {
        scheduleBindRetry();
    }

    /**
     * The retrying flag keeps at most one retry pending, however many failure paths report.
     */
    private void scheduleBindRetry() {
        if (retrying) {
            NearbyLog.logDebug(TAG, "already retrying get hms intent.");
            return;
        }
        retrying = true;
        postWithBackoff(this::retryGetIntent);
    }

    /**
     * Start to connect server.
     */
    public void startConnect() {
        // Moves the start onto the main looper, where the timeout and retry tasks also run.
        handler.post(this::getNearbyIntent);
    }

    /**
     * Get instance.
     */
    public static NearbyServiceConnection getInstance(Context hmsContext, String apiName) {
        // Double-checked locking. Only the first call's context and API name are used, and
        // later arguments are ignored.
        if (instance == null) {
            synchronized (NearbyServiceConnection.class) {
                if (instance == null) {
                    instance = new NearbyServiceConnection(hmsContext, apiName);
                }
            }
        }
        return instance;
    }

    /**
     * get internal service proxy.
     */
    public synchronized NearbyEngineService getServiceProxy() {
        return serviceProxy;
    }

    /**
     * Returns true as soon as one resolved entry has serviceInfo set; null Intent or an empty
     * query result gives false.
     */
    private boolean hasStubService(Intent hmsIntent) {
        if (hmsIntent == null) {
            NearbyLog.logDebug(TAG, "Intent from hms is null.");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> services = packageManager.queryIntentServices(hmsIntent, 0);
        for (ResolveInfo info : services) {
            if (info.serviceInfo != null) {
                NearbyLog.logDebug(TAG, "hms stub service is exist, can bind it.");
                return true;
            }
        }
        NearbyLog.logDebug(TAG, "hms stub service is not exist, retry again after some delay");
        return false;
    }

    private void bindHmsService() {
        NearbyLog.logDebug(TAG, "try to bind hms kit service");
        synchronized (lock) {
            try {
                // BIND_AUTO_CREATE asks the system to create the service for this binding.
                if (!context.bindService(hmsIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    NearbyLog.logDebug(TAG, "unable to bind kit service.");
                    scheduleRetry();
                }
                handler.postDelayed(bindTimeoutTask, COMMON_RETRY_DELAY);

            } catch (SecurityException ex) {
                NearbyLog.logDebug(TAG, "bindHmsNearbyService SecurityException");
                scheduleRetry();
            }
        }
    }

    /**
     * With posts close together the delays run 2000, 4000, 8000, 16000, 16000 ms, since
     * min(16000+16000, 16000) = 16000. The gap is measured between posts, so a retry that waited
     * the full 16 s and then fails again normally finds more than 16 s elapsed and starts over at
     * 2000 ms.
     */
    private void postWithBackoff(Runnable retryAction) {
        long retryTime = SystemClock.uptimeMillis();
        if (retryTime - lastRetryTime > RETRY_INTERVAL) {
            retryDelay = INITIAL_RETRY_DELAY;
        }
        lastRetryTime = retryTime;
        handler.postDelayed(retryAction, retryDelay);
        NearbyLog.logDebug(TAG, "retryAction delay " + retryDelay);
        retryDelay = Math.min(retryDelay + retryDelay, RETRY_INTERVAL);
    }

    /**
     * Callback interface for ServiceConnection
     */
    public interface ServiceConnectionNotify {
        /**
         * HMS nearby service connect success
         *
         * @param hmsNearbyService HMS nearby service
         */
        void onConnected(NearbyEngineService hmsNearbyService);

        /**
         * HMS nearby service connect fail
         */
        void onConnectionFailed();
    }

    /**
     * Receives the result of requesting the hms service intent.
     */
    public class IntentCallback implements OnSuccessListener, OnFailureListener {

        @Override
        public void onSuccess(Object result) {
            onIntentReceived((ResolutionResult) result);
        }

        /**
         * Binds only when the Intent is present and resolves to a service; otherwise it retries,
         * unless resolution is required.
         */
        public void onIntentReceived(ResolutionResult intentResult) {
            handler.removeCallbacks(getIntentTimeoutTask);
            synchronized (lock) {
                if (intentResult.getIntent() != null && hasStubService(intentResult.getIntent())) {
                    NearbyLog.logDebug(TAG, "get intent success.");
                    hmsIntent = intentResult.getIntent();
                    NearbyServiceConnection.this.resetRetryStatus();
                    NearbyServiceConnection.this.bindHmsService();
                } else {
                    NearbyLog.logDebug(TAG, "get intent not right.");
                    // When resolution is required there is no retry, and intentCallback is cleared
                    // so a later startConnect can request the Intent again.
                    if (!intentResult.isResolutionRequired()) {
                        scheduleBindRetry();
                    } else {
                        intentCallback = null;
                        NearbyLog.logDebug(TAG, "Need Update kit, not need to retry. retry=" + retrying);
                    }
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            NearbyLog.logDebug(TAG, "get intent fail.");
            handler.removeCallbacks(getIntentTimeoutTask);
            synchronized (lock) {
                // Drops any earlier Intent before retrying, since a retry always starts from a new
                // intent request.
                hmsIntent = null;
                scheduleBindRetry();
            }
        }
    }

    /**
     * Clears the service reference when the remote binder dies.
     */
    public class HmsDeathRecipient implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            // Only clears the stub; it neither notifies listeners nor schedules a retry, which are
            // left to the ServiceConnection callbacks.
            NearbyLog.logDebug(TAG, "the HmsNearbyService has died!");
            synchronized (lock) {
                if (null != nearbyService) {
                    NearbyLog.logDebug(TAG, "the HmsNearbyService has died, unlinkToDeath");
                    try {
                        // unlinkToDeath throws NoSuchElementException when the recipient is no
                        // longer linked, which is caught and logged.
                        nearbyService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException exception) {
                        NearbyLog.logError(TAG, "NoSuchElementException when NearbyServiceConnection binderDied unlinkToDeath.");
                    }
                    nearbyService = null;
                }
            }
        }
    }

    /**
     * In the constructor nearbyService is still null, so the immediate onConnected below does not
     * fire there.
     */
    private void setConnectionNotify(ServiceConnectionNotify notify) {
        if (notify == null) {
            NearbyLog.logWarn(TAG, "add null ServiceConnectionNotify");
            return;
        }

        this.connectionNotify = notify;
        if (nearbyService != null) {
            connectionNotify.onConnected(nearbyService);
        }
    }
}
