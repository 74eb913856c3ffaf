// Stand-in for Play services base's RemoteCall: one call on the service, given the client and the task source it
// completes.
package remote;

public interface RemoteInvocation {
    void accept(Object client, Object taskSource);
}
