// Plain stand-in for a Flutter platform view touch (merged library code; called members only).
package platformviews;

public class TouchEvent {
    public int viewId;
}
