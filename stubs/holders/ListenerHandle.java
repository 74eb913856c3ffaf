// Stand-in for Play services base's ListenerHolder: keeps a listener under its key and hands it each notifier on the
// main thread, until it is cleared.
package holders;

import android.os.Handler;
import android.os.Looper;

import core.ListenerNotifier;
import keys.ListenerKey;

public final class ListenerHandle {
    public final ListenerKey key;
    public volatile Object listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ListenerHandle(Object listener, ListenerKey key) {
        this.listener = listener;
        this.key = key;
    }

    public void dispatch(ListenerNotifier notifier) {
        handler.post(() -> {
            Object current = listener;
            if (current != null) {
                notifier.notifyListener(current);
            }
        });
    }

    public void clear() {
        listener = null;
    }
}
