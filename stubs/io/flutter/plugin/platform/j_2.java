// Plain stand-in for Flutter PlatformViewsAccessibilityDelegate (merged library code; called members only).
package io.flutter.plugin.platform;

import android.view.View;

import io.flutter.view.l_2;

public interface j_2 {
    void b(l_2 bridge);

    View e(int viewId);

    boolean j(int viewId);

    void l();
}
