/*
 * Forwards one task's outcome to NearbyServiceProxy, passing the owning proxy and a shared
 * AtomicBoolean with it. A failure goes out as the raw exception; a success is cast to
 * PermissionResult first.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.atomic.AtomicBoolean;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public final class SuccessFailureCallback implements OnSuccessListener, OnFailureListener {
    public final NearbyServiceProxy owner;
    /**
     * Passed unchanged to both handlers, so whichever outcome arrives sees the same flag instance
     * its creator holds.
     */
    public final AtomicBoolean flag;

    public SuccessFailureCallback(NearbyServiceProxy owner, AtomicBoolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void onFailure(Exception exception) {
        NearbyServiceProxy.dispatchPermissionFailure(owner, flag, exception);
    }

    @Override
    public void onSuccess(Object value) {
        // The success value must be a PermissionResult, or this cast throws.
        PermissionResult result = (PermissionResult)value;
        NearbyServiceProxy.dispatchPermissionSuccess(owner, flag, result);
    }
}
