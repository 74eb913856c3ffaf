// Plain stand-in for Flutter PlatformViewsController (merged library code; called members only).
package io.flutter.plugin.platform;

import android.view.View;

import platformviews.PlatformViewHandler;

public abstract class q_2 {
    public Handler w;
    public AccessibilityEventsDelegate i;
    public boolean r;

    public abstract View e(int viewId);

    public abstract boolean j(int viewId);

    public abstract void l();

    /** The controller's channel handler; b is its controller. */
    public abstract static class Handler implements PlatformViewHandler {
        public Object b;
    }
}
