package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.text.TextUtils;

import com.huawei.hms.nearby.message.BaseSessionRequest;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of message, handler, pending-intent and endpoint callbacks. Each map is a
 * ConcurrentHashMap, but check-then-act steps also lock on the map so the check and the write stay
 * atomic.
 */
public class ConnectionRegistry {

    private static volatile ConnectionRegistry instance;
    private final Map messageCallbacks = new ConcurrentHashMap();
    private final Map handlerListeners = new ConcurrentHashMap();
    private final Map pendingIntentCallbacks = new ConcurrentHashMap();
    private final Map endpointCallbacks = new ConcurrentHashMap();
    private final Map pendingCallbacks = new ConcurrentHashMap();

    private ConnectionRegistry() {}

    /**
     * Double-checked locking. The volatile instance makes sure other threads see a fully built
     * object.
     */
    public static ConnectionRegistry getInstance() {
        if (instance == null) {
            synchronized (ConnectionRegistry.class) {
                if (instance == null) {
                    instance = new ConnectionRegistry();
                }
            }
        }
        return instance;
    }

    public void putEndpointCallback(String endpointId, BeaconMessageResponseHandler handler) {
        synchronized (endpointCallbacks) {
            endpointCallbacks.put(endpointId, handler);
        }
    }

    public void clearHandlers() {
        synchronized (handlerListeners) {
            handlerListeners.clear();
        }
    }

    public void clearMessages() {
        synchronized (messageCallbacks) {
            messageCallbacks.clear();
        }
    }

    /**
     * Uses the same limit of 5 as addPendingIntent.
     */
    public boolean isPendingFull() {
        synchronized (pendingIntentCallbacks) {
            return pendingIntentCallbacks.size() >= 5;
        }
    }

    /**
     * The handler is wrapped in a HandlerKey. Returns false and keeps the existing session when
     * that key is already present.
     */
    public boolean addHandler(MessageHandler handler, SessionHolder sessionHolder) {
        HandlerKey key = new HandlerKey(handler);
        synchronized (handlerListeners) {
            if (!handlerListeners.containsKey(key)) {
                handlerListeners.put(key, sessionHolder);
                return true;
            }
            return false;
        }
    }

    public void removeEndpointCallback(String endpointId) {
        synchronized (endpointCallbacks) {
            endpointCallbacks.remove(endpointId);
        }
    }

    /**
     * Returns false and keeps the existing options when the message is already registered.
     */
    public boolean addMessage(Message message, ConnectOptions options) {
        synchronized (messageCallbacks) {
            if (!messageCallbacks.containsKey(message)) {
                messageCallbacks.put(message, options);
                return true;
            }
            return false;
        }
    }

    public void removeMessage(Message message) {
        synchronized (messageCallbacks) {
            messageCallbacks.remove(message);
        }
    }

    /**
     * Holds at most 5 pending intents. A sixth intent or a duplicate is rejected with false.
     */
    public boolean addPendingIntent(PendingIntent pendingIntent, SessionHolder sessionHolder) {
        synchronized (pendingIntentCallbacks) {
            if (pendingIntentCallbacks.size() < 5 && !pendingIntentCallbacks.containsKey(pendingIntent)) {
                pendingIntentCallbacks.put(pendingIntent, sessionHolder);
                return true;
            }
            return false;
        }
    }

    /**
     * Removing entries while iterating is allowed on a ConcurrentHashMap entry set. Every intent
     * whose session id matches is dropped.
     */
    public void removeSessionPendingIntents(BaseSessionRequest sessionRequest) {
        synchronized (pendingIntentCallbacks) {
            for (Map.Entry entry : (Set<Map.Entry>) pendingIntentCallbacks.entrySet()) {
                if (TextUtils.equals(((SessionHolder) entry.getValue()).getSessionId(),
                        sessionRequest.getSessionId())) {
                    pendingIntentCallbacks.remove(entry.getKey());
                }
            }
        }
    }

    public void clearEndpointCallbacks() {
        synchronized (endpointCallbacks) {
            endpointCallbacks.clear();
        }
    }

    public BeaconMessageResponseHandler getEndpointCallback(String endpointId) {
        synchronized (endpointCallbacks) {
            return (BeaconMessageResponseHandler) endpointCallbacks.get(endpointId);
        }
    }

    /**
     * Reads without the lock, since ConcurrentHashMap allows concurrent get.
     */
    public ConnectOptions getMessageCallback(Message message) {
        return (ConnectOptions) messageCallbacks.get(message);
    }

    /**
     * Matches on the identity of the wrapped handler. Returns null when no entry matches, and
     * removes the entry only when deleteAfter is true.
     */
    public SessionHolder takeHandler(MessageHandler handler, boolean deleteAfter) {
        synchronized (handlerListeners) {
            for (Map.Entry entry : (Set<Map.Entry>) handlerListeners.entrySet()) {
                if (((HandlerKey) entry.getKey()).getHandler() == handler) {
                    SessionHolder sessionHolder = (SessionHolder) entry.getValue();
                    if (deleteAfter) {
                        handlerListeners.remove(entry.getKey());
                    }
                    return sessionHolder;
                }
            }
            return null;
        }
    }

    /**
     * Matches with PendingIntent.equals and returns null when no entry matches.
     */
    public SessionHolder takePendingIntent(PendingIntent pendingIntent, boolean deleteAfter) {
        synchronized (pendingIntentCallbacks) {
            for (Map.Entry entry : (Set<Map.Entry>) pendingIntentCallbacks.entrySet()) {
                if (((PendingIntent) entry.getKey()).equals(pendingIntent)) {
                    SessionHolder sessionHolder = (SessionHolder) entry.getValue();
                    if (deleteAfter) {
                        pendingIntentCallbacks.remove(entry.getKey());
                    }
                    return sessionHolder;
                }
            }
            return null;
        }
    }

    public void removeSessionHandlers(BaseSessionRequest sessionRequest) {
        synchronized (handlerListeners) {
            for (Map.Entry entry : (Set<Map.Entry>) handlerListeners.entrySet()) {
                if (TextUtils.equals(((SessionHolder) entry.getValue()).getSessionId(),
                        sessionRequest.getSessionId())) {
                    handlerListeners.remove(entry.getKey());
                }
            }
        }
    }
}
