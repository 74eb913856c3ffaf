// Stand-in for a Play services nearby listener: when registering a listener fails, its key stops counting as
// registered.
package callbacks;

import app.connections.ConnectionsClient;
import app.tasks.CompleteListener;
import app.tasks.Task;

import keys.ListenerKey;
import nearby.connection.internal.ConnectionKeyRegistry;

public final class RegistrationCallback implements CompleteListener {
    public final ConnectionKeyRegistry registry;
    public final ConnectionsClient client;
    public final ListenerKey key;
    public final boolean added;

    public RegistrationCallback(ConnectionKeyRegistry registry, ConnectionsClient client, ListenerKey key, boolean added) {
        this.registry = registry;
        this.client = client;
        this.key = key;
        this.added = added;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful() && added) {
            synchronized (registry) {
                registry.pendingKeys.remove(key);
            }
        }
    }
}
