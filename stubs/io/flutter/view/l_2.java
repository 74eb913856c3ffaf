// Plain stand-in for Flutter AccessibilityBridge (merged library code; called members only).
package io.flutter.view;

public class l_2 {
}
