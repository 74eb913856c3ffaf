// Plain stand-in for Flutter PlatformViewsController2 (merged library code; called members only).
package io.flutter.plugin.platform;

import android.view.View;

import platformviews.PlatformViewHandler;

public abstract class p_2 {
    public PlatformViewHandler p;
    public AccessibilityEventsDelegate h;

    public abstract View e(int viewId);

    public abstract void l();
}
