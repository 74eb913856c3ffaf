/*
 * Singleton that checks HMS Core through NearbyInstallApi and retries with a growing delay. start
 * sets the shared started flag and submits a DelegatingRunnable for this manager to
 * ExecutorsUtil's executor. A failed check posts message 0 to a HeartBeatHandler on the main
 * looper. Its handleMessage calls start again, so each retry goes back through the executor. The
 * retry delay doubles from 2 seconds up to 32 seconds and drops back to 2 seconds when more than
 * 32 seconds have passed since the previous retry.
 */
package com.huawei.hms.nearby;

import tasks.Tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.hms.support.common.ActivityMgr;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.Task;

/**
 * HmsCoreHeartBeat checks hms core and retries with a growing delay.
 *
 */
public class HeartBeatManager {
    private static final String TAG = "ApkInitManager";

    /**
     * Serves both as the cap on the retry delay and as the quiet period after which the delay
     * resets.
     */
    private static final long ONCE_RETRY_LIMIT = TimeUnit.SECONDS.toMillis(32);

    private static final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(2);

    private static volatile HeartBeatManager instance;

    /**
     * Static and only ever switched from false to true in this class; NearbyTaskCall reads it to
     * decide whether to call start.
     */
    private static AtomicBoolean started = new AtomicBoolean(false);

    private long retryDelay = RETRY_DELAY;

    private long lastRetryTime;

    private HeartBeatHandler handler;

    private HeartBeatManager() {
        // The handler only posts delayed retries; the check itself runs on the executor.
        handler = new HeartBeatHandler(this, Looper.getMainLooper());
    }

    public static void runHeartBeat(HeartBeatManager manager) {
        manager.checkHeartBeat();
    }

    private void checkHeartBeat() {
        try {
            NearbyInstallApi installApi = new NearbyInstallApi(NearbySdkApp.getContext());
            Task task = installApi.requestInstall();
            // Waits for the install status; an interrupted, failed or timed-out wait falls through
            // to the catch and schedules a retry.
            int status = (Integer) Tasks.await(task);
            // Status 0 ends the check. For 1212 the request is repeated with the current activity
            // when there is one, and that second task is not awaited. Any other status schedules
            // nothing.
            if (status == 0) {
                NearbyLog.logDebug(TAG, "hms core heart beat success.");
            } else if (status == 1212) {
                Activity currentActivity = ActivityMgr.INST.getCurrentActivity();
                if (currentActivity != null) {
                    NearbyLog.logDebug(TAG, "update with current activity.");
                    installApi = new NearbyInstallApi(currentActivity);
                    installApi.requestInstall();
                } else {
                    // retry
                    if (!handler.hasMessages(0)) {
                        // Skipped while a retry is already pending, so repeated 1212 results do
                        // not queue duplicate messages.
                        scheduleRetry();
                    }
                    NearbyLog.logDebug(TAG, "cp has not any activity, just delay and reTry.");
                }
            }
        } catch (InterruptedException | ExecutionException | TimeoutException ex) {
            NearbyLog.logDebug(TAG, "hms core heart beat error, " + ex.getMessage());
            scheduleRetry();
        }
    }

    private void scheduleRetry() {
        long now = SystemClock.uptimeMillis();
        // Example: retries close together wait 2, 4, 8, 16, 32, 32 seconds; a retry more than 32
        // seconds after the last one waits 2 seconds again.
        if (now - lastRetryTime > ONCE_RETRY_LIMIT) {
            retryDelay = RETRY_DELAY;
        }
        lastRetryTime = now;
        handler.sendEmptyMessageDelayed(0, retryDelay);
        NearbyLog.logDebug(TAG, "retryAction delay " + retryDelay);
        // Doubled after sending, so this call uses the old value and the next call the doubled
        // one.
        retryDelay = Math.min(retryDelay * 2, ONCE_RETRY_LIMIT);
    }

    /**
     * HmsCoreHeartBeat check the Hms Core heart beat executor is started.
     *
     * @return started.
     */
    public boolean isStarted() {
        return started.get();
    }

    /**
     * Start the Hms Core heart beat executor.
     */
    public void start() {
        // The flag only records that a start happened; every call still submits a new run.
        started.compareAndSet(false, true);
        ExecutorsUtil.getExecutor().execute(new DelegatingRunnable(0, this));
    }

    /**
     * Retrieves the only instance.
     *
     * @return the instance.
     */
    public static HeartBeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartBeatManager.class) {
                if (instance == null) {
                    instance = new HeartBeatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Retry handler.
     */
    public static class HeartBeatHandler extends Handler {
        private WeakReference owner;

        /**
         * Handler with looper.
         *
         * @param manager manager.
         * @param looper looper.
         */
        public HeartBeatHandler(HeartBeatManager manager, Looper looper) {
            super(looper);
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message message) {
            // If the manager has been collected the retry is dropped.
            HeartBeatManager mgr = (HeartBeatManager) owner.get();
            if (mgr != null) {
                mgr.start();
            }
        }
    }

}
