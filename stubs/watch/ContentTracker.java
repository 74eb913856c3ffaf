// Stand-in for a content-watching loader that its observer refreshes while subscribed.
package watch;

public abstract class ContentTracker {
    public Object subscription;

    public abstract void refresh();
}
