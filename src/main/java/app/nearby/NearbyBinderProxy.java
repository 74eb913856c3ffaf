/*
 * Wraps an IBinder for Nearby, passing binder, signature and service id unchanged to BinderProxy.
 */
package app.nearby;

import android.os.IBinder;

import binders.BinderProxy;

public final class NearbyBinderProxy extends BinderProxy {

    public NearbyBinderProxy(IBinder binder, String signature, int serviceId) {
        super(binder, signature, serviceId);
    }
}
