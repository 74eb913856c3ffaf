// Stand-in for Play services base's RegisterListenerMethod: the listener holder and the call that registers it.
package register;

import holders.ListenerHandle;
import remote.RemoteInvocation;

public final class ListenerRegistration {
    public final ListenerHandle holder;
    public final RemoteInvocation call;

    public ListenerRegistration(ListenerHandle holder, RemoteInvocation call) {
        this.holder = holder;
        this.call = call;
    }
}
