// Stand-in for Play services base's ListenerHolder.Notifier.
package core;

public abstract class ListenerNotifier {
    public abstract void notifyListener(Object listener);
}
