/*
 * Keeps message bookkeeping in one lazily created singleton: published messages with their
 * options, message handlers and pending intents each paired with a session holder, and beacon
 * response handlers keyed by request id. The add methods refuse duplicates and return false, so a
 * caller can detect a repeated registration, and pending-intent sessions are capped at five.
 * Session-scoped removals scan a map for entries whose holder matches the request's session id.
 */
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
 * Process-wide store of message options, handler and pending-intent sessions and beacon handlers.
 * Each map is a ConcurrentHashMap, but check-then-act steps also lock on the map so the check and
 * the write stay atomic.
 */
public class MessageRegistry {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed registry.
     */
    private static volatile MessageRegistry instance;
    private final Map messageOptions = new ConcurrentHashMap();
    private final Map handlerSessions = new ConcurrentHashMap();
    private final Map pendingIntentSessions = new ConcurrentHashMap();
    private final Map beaconHandlers = new ConcurrentHashMap();
    private final Map pendingCallbacks = new ConcurrentHashMap();

    private MessageRegistry() {}

    public static MessageRegistry getInstance() {
        // Fast path without locking; the second check inside the class lock stops two threads that
        // both saw null from creating two registries.
        if (instance == null) {
            synchronized (MessageRegistry.class) {
                if (instance == null) {
                    instance = new MessageRegistry();
                }
            }
        }
        return instance;
    }

    public void putBeaconHandler(String requestId, BeaconMessageResponseHandler handler) {
        synchronized (beaconHandlers) {
            beaconHandlers.put(requestId, handler);
        }
    }

    public void clearHandlers() {
        synchronized (handlerSessions) {
            handlerSessions.clear();
        }
    }

    public void clearMessages() {
        synchronized (messageOptions) {
            messageOptions.clear();
        }
    }

    public boolean isPendingFull() {
        synchronized (pendingIntentSessions) {
            // The same limit of five that addPendingIntent enforces.
            return pendingIntentSessions.size() >= 5;
        }
    }

    public boolean addHandler(MessageHandler handler, SessionHolder sessionHolder) {
        // containsKey relies on HandlerKey's equals and hashCode, while takeHandler instead
        // matches by reference through getHandler.
        HandlerKey key = new HandlerKey(handler);
        synchronized (handlerSessions) {
            if (!handlerSessions.containsKey(key)) {
                handlerSessions.put(key, sessionHolder);
                return true;
            }
            return false;
        }
    }

    public void removeBeaconHandler(String requestId) {
        synchronized (beaconHandlers) {
            beaconHandlers.remove(requestId);
        }
    }

    public boolean addMessage(Message message, MessageOptions options) {
        synchronized (messageOptions) {
            // Message equality decides what counts as a duplicate, so an equal message that is
            // already stored returns false and keeps its original options.
            if (!messageOptions.containsKey(message)) {
                messageOptions.put(message, options);
                return true;
            }
            return false;
        }
    }

    public void removeMessage(Message message) {
        synchronized (messageOptions) {
            messageOptions.remove(message);
        }
    }

    public boolean addPendingIntent(PendingIntent pendingIntent, StringHolder sessionHolder) {
        synchronized (pendingIntentSessions) {
            // Rejects the add when five sessions are already stored or when this PendingIntent is
            // already a key; for example, with four stored and a new intent, it stores it and
            // returns true.
            if (pendingIntentSessions.size() < 5 && !pendingIntentSessions.containsKey(pendingIntent)) {
                pendingIntentSessions.put(pendingIntent, sessionHolder);
                return true;
            }
            return false;
        }
    }

    public void removeSessionPendingIntents(BaseSessionRequest sessionRequest) {
        synchronized (pendingIntentSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) pendingIntentSessions.entrySet()) {
                // TextUtils.equals treats two nulls as equal, so a holder with no text matches a
                // request with no session id.
                if (TextUtils.equals(((StringHolder) entry.getValue()).getText(),
                        sessionRequest.getSessionId())) {
                    // Removing during iteration works because ConcurrentHashMap iterators never
                    // throw ConcurrentModificationException, so every matching entry is removed.
                    pendingIntentSessions.remove(entry.getKey());
                }
            }
        }
    }

    public void clearBeaconHandlers() {
        synchronized (beaconHandlers) {
            beaconHandlers.clear();
        }
    }

    public BeaconMessageResponseHandler getBeaconHandler(String requestId) {
        synchronized (beaconHandlers) {
            return (BeaconMessageResponseHandler) beaconHandlers.get(requestId);
        }
    }

    public MessageOptions getMessageOptions(Message message) {
        // Unlike the other accessors, this read takes no lock; a single ConcurrentHashMap get is
        // atomic on its own.
        return (MessageOptions) messageOptions.get(message);
    }

    public SessionHolder takeHandler(MessageHandler handler, boolean deleteAfter) {
        synchronized (handlerSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) handlerSessions.entrySet()) {
                // Matches the wrapped handler by reference and returns the first match;
                // deleteAfter turns the lookup into a take.
                if (((HandlerKey) entry.getKey()).getHandler() == handler) {
                    SessionHolder sessionHolder = (SessionHolder) entry.getValue();
                    if (deleteAfter) {
                        handlerSessions.remove(entry.getKey());
                    }
                    return sessionHolder;
                }
            }
            return null;
        }
    }

    public StringHolder takePendingIntent(PendingIntent pendingIntent, boolean deleteAfter) {
        synchronized (pendingIntentSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) pendingIntentSessions.entrySet()) {
                // Linear scan using equals that returns the holder of the first equal key; with
                // deleteAfter, the entry is removed before returning.
                if (((PendingIntent) entry.getKey()).equals(pendingIntent)) {
                    StringHolder sessionHolder = (StringHolder) entry.getValue();
                    if (deleteAfter) {
                        pendingIntentSessions.remove(entry.getKey());
                    }
                    return sessionHolder;
                }
            }
            return null;
        }
    }

    public void removeSessionHandlers(BaseSessionRequest sessionRequest) {
        synchronized (handlerSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) handlerSessions.entrySet()) {
                if (TextUtils.equals(((SessionHolder) entry.getValue()).getSessionId(),
                        sessionRequest.getSessionId())) {
                    handlerSessions.remove(entry.getKey());
                }
            }
        }
    }
}
