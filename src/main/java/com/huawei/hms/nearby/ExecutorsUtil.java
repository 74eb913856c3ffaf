/*
 * Supplies one shared thread pool for the SDK's background work, created on first request. Its
 * threads come from a factory that numbers them under a fixed prefix and logs each uncaught
 * exception as a warning.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExecutorsUtil {
    private static ExecutorService executor;

    /**
     * Synchronized so that concurrent first calls create a single executor; every later call
     * returns that same instance.
     */
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = createNamedExecutor(1, 3, "Nearby-Sdk-Core");
        }
        return executor;
    }

    private static ExecutorService createNamedExecutor(int corePoolSize, int maximumPoolSize,
        String namePrefix) {
        return createExecutor(corePoolSize, maximumPoolSize, new NamedThreadFactory(namePrefix));
    }

    private static ExecutorService createExecutor(int corePoolSize, int maximumPoolSize,
        ThreadFactory threadFactory) {
        // Core and maximum size are both maximumPoolSize (3 here). With an unbounded queue, tasks
        // beyond three running ones wait in the queue. Idle threads end after 60 seconds because
        // core thread timeout is allowed.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        private final String namePrefix;

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        private static void logUncaughtException(Thread thread, Thread failedThread, Throwable e) {
            NearbyLog.logWarn("ExecutorsUtil", thread.getName() + " UncaughtException, "
                + e.getMessage());
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so threads are named Nearby-Sdk-Core-1, Nearby-Sdk-Core-2
            // and so on.
            Thread thread = new Thread(r, namePrefix + "-" + threadCount.getAndIncrement());
            thread.setUncaughtExceptionHandler((failedThread, ex)
                ->
            {
                logUncaughtException(thread, failedThread, ex);
            });
            return thread;
        }
    }
}
