// Plain stand-in for Flutter AccessibilityEventsDelegate (merged library code; called members only).
package io.flutter.plugin.platform;

import io.flutter.view.l_2;

public class AccessibilityEventsDelegate {
    public l_2 a;
}
