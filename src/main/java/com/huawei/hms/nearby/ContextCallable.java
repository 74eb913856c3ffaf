/*
 * Wraps a Callable with a context and an API type. When run, it passes all three to
 * NearbyTasks.callWithHmsCheck and returns that result instead of invoking the wrapped callable
 * directly.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {
    public final Context context;

    public final int apiType;

    public final Callable callable;

    public ContextCallable(Context context, int apiType, Callable callable) {
        this.context = context;
        this.apiType = apiType;
        this.callable = callable;
    }

    @Override
    public final Object call() throws Exception {
        return NearbyTasks.callWithHmsCheck(context, apiType, callable);
    }
}
