/*
 * Runs Runnables on the main thread after a delay, through a lazily created singleton whose
 * Handler is bound to the main Looper. postDelayed wraps the Runnable in a Message tagged with a
 * shared what value. The handler runs only messages that carry that tag, and only while its poster
 * is still reachable.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public class MainThreadPoster {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MainThreadPoster instance;

    private MainHandler handler = new MainHandler(this);

    /**
     * Never assigned, so it stays 0, and both posting and matching read this same value.
     */
    private static int messageWhat;

    private MainThreadPoster() {
    }

    public static class MainHandler extends Handler {
        /**
         * A weak reference, so the handler does not keep its poster alive on its own; the static
         * singleton field keeps it reachable.
         */
        private WeakReference<MainThreadPoster> threadPosterRef;

        public MainHandler(MainThreadPoster mainThreadPoster) {
            super(Looper.getMainLooper());
            this.threadPosterRef = new WeakReference<>(mainThreadPoster);
        }

        @Override
        public void handleMessage(Message message) {
            // Messages whose obj is not a Runnable are ignored.
            if (this.threadPosterRef.get() != null && message.what == MainThreadPoster.getMessageWhat()) {
                Object obj = message.obj;
                if (obj instanceof Runnable) {
                    ((Runnable) obj).run();
                }
            }
        }
    }

    public static int getMessageWhat() {
        return messageWhat;
    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        Message obtainMessage = this.handler.obtainMessage(messageWhat);
        obtainMessage.obj = runnable;
        // Scheduled on the uptime clock, so time the device spends in deep sleep does not count
        // toward the delay, and a delay of 0 runs on the next pass of the main loop.
        this.handler.sendMessageAtTime(obtainMessage, SystemClock.uptimeMillis() + delayMillis);
    }
}
