// Stand-in for the Play services nearby ConnectionsClient: keeps the listener holders and stubs of this client, runs
// each call on the connections service (when Play services are available) and hands back its task.
package app.connections;

import android.content.Context;

import apis.ApiFailure;
import app.api.TaskApiCall;
import app.gms.Availability;
import app.gms.AvailabilityChecker;
import app.tasks.Task;
import app.tasks.TaskSource;

import com.google.android.gms.common.api.Status;

import connection.ConnectionsServiceProxy;
import connection.NfcDispatcher;
import connection.StreamTracker;
import core.ListenerKeys;
import holders.ListenerHandle;
import keys.ListenerKey;
import nearby.connection.internal.ConnectionKeyRegistry;
import nearby.connection.internal.ConnectionLifecycleListenerStub;
import nearby.connection.internal.ReleasableListener;
import nearby.connection.internal.StatusFactory;
import remote.RemoteInvocation;
import request.RegistrationRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionsClient {
    public final Context context;
    public final ConnectionKeyRegistry listeners = new ConnectionKeyRegistry();
    public final Set<ReleasableListener> listenerStubs = Collections.synchronizedSet(new LinkedHashSet<>());
    public StreamTracker streamTracker = new StreamTracker();
    public NfcDispatcher nfcDispatcher;
    public final Set<String> pendingRequests = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Map<ListenerKey, RegistrationRequest> registrations = new HashMap<>();
    private ConnectionsServiceProxy service;

    public ConnectionsClient(Context context) {
        this.context = context;
    }

    public synchronized ConnectionsServiceProxy getService() {
        if (service == null) {
            // The service comes from ConnectionsService in the app's own process, not over a
            // binding to Google Play services; each client object binds once and so becomes its
            // own local endpoint.
            service = new ConnectionsServiceProxy(ConnectionsService.of(context).bind());
        }
        return service;
    }

    public static Status statusOf(int code) {
        return StatusFactory.fromCode(code);
    }

    public ListenerHandle createListenerHolder(Object listener, String tag) {
        return new ListenerHandle(listener, ListenerKeys.create(listener, tag));
    }

    public Task registerListener(RegistrationRequest request) {
        synchronized (registrations) {
            registrations.put(request.registration.holder.key, request);
        }
        return run(request.registration.call);
    }

    // The listener hears nothing more once it is unregistered; an unknown key gives false.
    public Task unregisterListener(ListenerKey key, int reason) {
        RegistrationRequest request;
        synchronized (registrations) {
            request = registrations.remove(key);
        }
        if (request == null) {
            TaskSource source = new TaskSource();
            source.setResult(Boolean.FALSE);
            return source.task;
        }
        request.registration.holder.clear();
        return run(request.unregisterCall);
    }

    public Task submit(int kind, TaskApiCall call) {
        // kind is ignored: the call runs at once on the calling thread, where Play services hands
        // it to its API manager's thread.
        return run(call.call);
    }

    private Task run(RemoteInvocation call) {
        TaskSource source = new TaskSource();
        int availability = Availability.INSTANCE.isAvailable(context, AvailabilityChecker.MIN_VERSION);
        if (availability != 0) {
            source.setException(new ApiFailure(statusOf(availability)));
            return source.task;
        }
        try {
            call.accept(this, source);
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.task;
    }

    public void markPendingRequest(String endpointId) {
        pendingRequests.add(endpointId);
    }

    public void clearPendingRequest(String endpointId) {
        pendingRequests.remove(endpointId);
    }

    // A disconnected endpoint is no longer reported as ended when the stubs are let go.
    public void forgetEndpoint(String endpointId) {
        pendingRequests.remove(endpointId);
        synchronized (listenerStubs) {
            for (ReleasableListener stub : listenerStubs) {
                if (stub instanceof ConnectionLifecycleListenerStub) {
                    synchronized (stub) {
                        ((ConnectionLifecycleListenerStub) stub).connectedEndpoints.remove(endpointId);
                    }
                }
            }
        }
    }

    public void releaseListenerStubs() {
        List<ReleasableListener> stubs;
        synchronized (listenerStubs) {
            stubs = new ArrayList<>(listenerStubs);
            listenerStubs.clear();
        }
        for (ReleasableListener stub : stubs) {
            stub.releaseAll();
        }
    }
}
