package nearby.connection.internal;

import app.connections.ConnectionsClient;
import callbacks.RegistrationCallback;
import collection.CompactMap;
import collection.CompactSet;
import collection.CompactSetIterator;
import app.checks.Preconditions;
import core.ListenerKeys;
import core.TaskCombiner;
import holders.ListenerHandle;
import keys.ListenerKey;
import register.ListenerRegistration;
import request.RegistrationRequest;
import app.tasks.Task;
import app.tasks.TaskExecutors;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps listener keys grouped by name in keysByName and the currently registered keys in
 * pendingKeys. Every method that changes them is synchronized on this registry.
 */
public final class ConnectionKeyRegistry {

    public static final CompactMap EMPTY;

    public final CompactMap keysByName;

    public final CompactMap keyByName;

    public final CompactSet pendingKeys;

    public ConnectionKeyRegistry() {
        this.keysByName = new CompactMap(0);
        this.pendingKeys = new CompactSet(0);
        this.keyByName = new CompactMap(0);
    }

    /**
     * Creates a holder for listener under group and adds its key to that group's set. Adding a key
     * the set already has leaves the set unchanged.
     */
    public final synchronized ListenerHandle addKey(ConnectionsClient client, Object listener, String group) {
        ListenerHandle holder;
        Preconditions.checkNotNull(listener);
        holder = client.createListenerHolder(listener, group);
        ListenerKey key = holder.key;
        Preconditions.checkNotNull(key, "Key must not be null");
        Set set = (Set) this.keysByName.get(group);
        if (set == null) {
            set = new CompactSet(0);
            this.keysByName.put(group, set);
        }
        set.add(key);
        return holder;
    }

    public final synchronized Task trackKey(ConnectionsClient client, RegistrationRequest request) {
        ListenerKey key;
        boolean added;
        ListenerRegistration registration = request.registration;
        key = registration.holder.key;
        Preconditions.checkNotNull(key, "Key must not be null");
        // False when the key was already pending. The callback receives this flag.
        added = this.pendingKeys.add(key);
        Task task = client.registerListener(request);
        RegistrationCallback callback = new RegistrationCallback(this, client, key, added);
        task.getClass();
        task.addCompletionListener(TaskExecutors.DIRECT, callback);
        return task;
    }

    /**
     * Unregisters every key in group that is still pending, then drops the group. An unknown
     * group returns a combined task over an empty set.
     */
    public final synchronized Task cancelByGroup(ConnectionsClient client, String group) {
        CompactSet removals;
        removals = new CompactSet(0);
        Set set = (Set) this.keysByName.get(group);
        if (set == null) {
            return TaskCombiner.whenAll(removals);
        }
        CompactSet copy;
        // Loops over a copy because removeKey deletes from this same group set during the loop.
        copy = new CompactSet(0);
        copy.addAll(set);
        CompactSetIterator it = new CompactSetIterator(copy);
        while (it.hasNext()) {
            ListenerKey key = (ListenerKey) it.next();
            // Keys that are not pending are discarded with the group without being unregistered.
            if (this.pendingKeys.contains(key)) {
                removals.add(removeKey(client, key));
            }
        }
        this.keysByName.remove(group);
        return TaskCombiner.whenAll(removals);
    }

    /**
     * Removes key from pendingKeys, from the first group set holding it and from one keyByName
     * entry. It then always asks client to unregister, even for an untracked key.
     */
    public final synchronized Task removeKey(ConnectionsClient client, ListenerKey key) {
        String group;
        this.pendingKeys.remove(key);
        Iterator groups = this.keysByName.keySet().iterator();
        while (true) {
            if (!groups.hasNext()) {
                // No group held the key, so keyByName is left as it is.
                group = null;
                break;
            }
            group = (String) groups.next();
            Set set = (Set) this.keysByName.get(group);
            if (set.contains(key)) {
                set.remove(key);
                break;
            }
        }
        if (group != null) {
            // Drop the first cached entry whose key for this group matches.
            Iterator entries = this.keyByName.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (ListenerKeys.create(entry.getValue(), group).equals(key)) {
                    this.keyByName.remove(entry.getKey());
                    break;
                }
            }
        }
        return client.unregisterListener(key, 0);
    }

    static {
        EMPTY = new CompactMap(0);
    }
}
