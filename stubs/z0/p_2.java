// Stand-in for Play services base's RegistrationMethods.Builder (fields as the shrinker named them): a auto-resolve,
// b method key, c register call, d unregister call, e listener holder.
package z0;

import holders.ListenerHandle;
import register.ListenerRegistration;
import remote.RemoteInvocation;
import request.RegistrationRequest;

public final class p_2 {
    public boolean a;
    public int b;
    public RemoteInvocation c;
    public RemoteInvocation d;
    public ListenerHandle e;

    public RegistrationRequest a() {
        return new RegistrationRequest(new ListenerRegistration(e, c), d, b);
    }
}
