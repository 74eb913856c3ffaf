// Plain stand-in for Flutter PlatformViewsChannel.PlatformViewsHandler (merged library code; called members only).
package platformviews;

public interface PlatformViewHandler {
    void setActive(boolean active);

    void onPageChanged(int viewId, int direction);

    void onRequestAccepted(ResizeRequest request, EventForwarder callback);

    void onTouchEvent(TouchEvent touch);

    long getBytesLoaded(CreationRequest request);

    void onScrollProgress(int viewId, double top, double left);

    void onViewDetached(int viewId);

    void onMediaLoaded(CreationRequest request);

    void onPlatformViewCreated(int viewId);
}
