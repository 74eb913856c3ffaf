// Plain stand-in for a Flutter platform view resize request (merged library code; called members only).
package platformviews;

public class ResizeRequest {
    public int viewId;
}
