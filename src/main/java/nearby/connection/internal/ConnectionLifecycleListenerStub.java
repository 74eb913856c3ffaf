/*
 * Receives connection lifecycle calls over a Binder interface, decodes each parcel and forwards
 * one event to the wrapped ListenerHandle. It tracks endpoints in two sets. pendingEndpoints holds
 * an endpoint from initiation until its result arrives. connectedEndpoints holds it from a result
 * whose status passes a() until it disconnects. releaseAll uses these sets to send a final result
 * or disconnect for each endpoint still tracked. Set changes and their dispatches happen under the
 * object's monitor.
 */
package nearby.connection.internal;

import android.os.Parcel;

import binder.BinderStub;
import collection.CompactSet;
import collection.CompactSetIterator;
import holders.ListenerHandle;

import com.google.android.gms.common.api.Status;

public final class ConnectionLifecycleListenerStub extends BinderStub implements LifecycleListener, ReleasableListener {

    public final ListenerHandle listener;

    public final CompactSet pendingEndpoints;

    public final CompactSet connectedEndpoints;

    @Override
    public final synchronized void releaseAll() {
        CompactSet endpoints;
        CompactSetIterator it;

        // Each pending endpoint gets an EndpointEvent of kind 0, a result whose status is built
        // from code 13, before the set is cleared.
        endpoints = this.pendingEndpoints;
        endpoints.getClass();
        it = new CompactSetIterator(endpoints);
        while (it.hasNext()) {
            String endpointId = (String) it.next();
            this.listener.dispatch(new EndpointEvent(endpointId, 0));
        }
        this.pendingEndpoints.clear();

        // Each connected endpoint gets kind 1, a disconnect callback. For example, after
        // initiation and a passing result for A, only A's disconnect is sent here.
        endpoints = this.connectedEndpoints;
        endpoints.getClass();
        it = new CompactSetIterator(endpoints);
        while (it.hasNext()) {
            String endpointId = (String) it.next();
            this.listener.dispatch(new EndpointEvent(endpointId, 1));
        }
        this.connectedEndpoints.clear();
    }

    @Override
    public final boolean dispatchTransaction(Parcel in, int code) {
        // The codes are 2 for initiated, 3 for result, 4 for disconnected and 5 for a bandwidth
        // change; any other code returns false without reading the parcel.
        if (code != 2) {
            if (code == 3) {
                ConnectionResultParams connectionResult = (ConnectionResultParams) ParcelReader.read(in, ConnectionResultParams.CREATOR);
                // The parcel is finished before the lock is taken, so decoding never holds the
                // monitor.
                ParcelReader.finish(in);
                synchronized (this) {
                    String endpointId = connectionResult.endpointId;
                    this.pendingEndpoints.remove(endpointId);
                    Status status = StatusFactory.fromCode(connectionResult.statusCode);
                    // The endpoint leaves pending whatever its status, but joins connected only
                    // when a() is true; the result is dispatched either way.
                    if (status.a()) {
                        this.connectedEndpoints.add(connectionResult.endpointId);
                    }
                    // Dispatching while the lock is held keeps releaseAll from running between the
                    // set change and this event.
                    this.listener.dispatch(new DispatchEvent(0, connectionResult, status));
                }
            } else if (code == 4) {
                DisconnectedParams disconnected = (DisconnectedParams) ParcelReader.read(in, DisconnectedParams.CREATOR);
                ParcelReader.finish(in);
                synchronized (this) {
                    String endpointId = disconnected.endpointId;
                    this.connectedEndpoints.remove(endpointId);
                    ConnectionEventNotifier notifier = new ConnectionEventNotifier(disconnected, 1);
                    this.listener.dispatch(notifier);
                }
            } else if (code != 5) {
                return false;
            } else {
                // A bandwidth change touches neither set, so this branch dispatches without
                // locking.
                BandwidthChangedParams bandwidthChanged = (BandwidthChangedParams) ParcelReader.read(in, BandwidthChangedParams.CREATOR);
                ParcelReader.finish(in);
                ConnectionEventNotifier notifier = new ConnectionEventNotifier(bandwidthChanged, 2);
                this.listener.dispatch(notifier);
            }
        } else {
            ConnectionInitiatedParams initiated = (ConnectionInitiatedParams) ParcelReader.read(in, ConnectionInitiatedParams.CREATOR);
            ParcelReader.finish(in);
            synchronized (this) {
                String endpointId = initiated.endpointId;
                // Because the endpoint is added before dispatch, a releaseAll that runs after this
                // block sees it as pending.
                this.pendingEndpoints.add(endpointId);
                ConnectionEventNotifier notifier = new ConnectionEventNotifier(initiated, 0);
                this.listener.dispatch(notifier);
            }
        }
        return true;
    }


    public ConnectionLifecycleListenerStub(ListenerHandle listener) {
        super("com.google.android.gms.nearby.internal.connection.IConnectionLifecycleListener", 3);
        this.pendingEndpoints = new CompactSet(0);
        this.connectedEndpoints = new CompactSet(0);
        this.listener = listener;
    }
}
