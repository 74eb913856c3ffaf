// Stand-in for Play services base's RegistrationMethods: how a listener is registered and unregistered.
package request;

import register.ListenerRegistration;
import remote.RemoteInvocation;

public final class RegistrationRequest {
    public final ListenerRegistration registration;
    public final RemoteInvocation unregisterCall;
    public final int methodKey;

    public RegistrationRequest(ListenerRegistration registration, RemoteInvocation unregisterCall, int methodKey) {
        this.registration = registration;
        this.unregisterCall = unregisterCall;
        this.methodKey = methodKey;
    }
}
