// Stand-in for Play services base's ListenerHolders.createListenerKey.
package core;

import keys.ListenerKey;

public final class ListenerKeys {
    public static ListenerKey create(Object listener, String tag) {
        return new ListenerKey(listener, tag);
    }
}
