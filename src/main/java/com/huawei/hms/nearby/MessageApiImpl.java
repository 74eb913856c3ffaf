/*
 * Implements the message client by running each publish, subscribe and unsubscribe through a chain
 * of static checks (Activity context, API level, network). The first non-success status code is
 * returned as a failed task. A call that passes updates the shared registry, builds its request
 * with fillRequest and sends it through doWrite from the base class. Subscriptions whose option
 * carries a callback also post a delayed expiry to the main thread that unregisters the handler or
 * pending intent and then reports onTimeout. Pending-intent broadcasts come back through
 * dispatchIntent and are routed to one beacon response handler per request ID, also kept in the
 * registry.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.framework.internal.SafeIntent;
import com.huawei.hms.nearby.message.GetCallback;
import com.huawei.hms.nearby.message.GetMessageRequest;
import com.huawei.hms.nearby.message.GetMessageResponse;
import com.huawei.hms.nearby.message.GetMsgPendingIntentRequest;
import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.MessageOption;
import com.huawei.hms.nearby.message.MessagePicker;
import com.huawei.hms.nearby.message.PutMessageRequest;
import com.huawei.hms.nearby.message.PutOption;
import com.huawei.hms.nearby.message.StatusCallback;
import com.huawei.hms.nearby.message.StopEngineRequest;
import com.huawei.hms.nearby.message.UnGetMessageRequest;
import com.huawei.hms.nearby.message.UnGetMsgPendingIntentRequest;
import com.huawei.hms.nearby.message.UnPutMessageRequest;

import java.util.concurrent.TimeUnit;

import tasks.Task;


/**
 * Message client that checks the context and HMS Core level before each operation. It records
 * publications, subscriptions and pending intents in the shared MessageRegistry before sending
 * the request. A repeated call with the same message, handler or intent then completes without
 * sending a second request.
 */
public class MessageApiImpl extends NearbyBaseApi implements MessageClient {

    // API interface identification.
    private static final Api API = new Api<>("nearby.api");

    /**
     * Taken from MessageRegistry.getInstance(), so entries are shared by every MessageApiImpl
     * instance, and onStop clears them for all of them.
     */
    private MessageRegistry registry;

    /**
     * Client-wide options whose permissions are copied onto every put and get request; assigned
     * once in init.
     */
    private MessageOption option;

    /**
     * Context checked before each operation and handed to the status-callback tasks; only an
     * Activity passes checkActivityContext.
     */
    private Context context;

    /**
     * Besides the shared setup, this constructor registers lifecycle callbacks that hold this
     * instance with the activity's application; each instance built this way adds another
     * registration.
     */
    public MessageApiImpl(Activity activity, MessageOption messageOption) {
        super(activity, API, messageOption);
        init(activity, messageOption);
        MessageActivityLifecycleCallbacks callbacks = new MessageActivityLifecycleCallbacks(activity, this);
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Registers no lifecycle callbacks. With a non-Activity context, publish, unpublish, subscribe
     * and unsubscribe fail with STATUS_MESSAGE_WRONG_CONTEXT, while the pending-intent calls only
     * need the level-3 check.
     */
    public MessageApiImpl(Context context, MessageOption messageOption) {
        super(context, API, messageOption);
        init(context, messageOption);
    }

    /**
     * Maps network availability to a status: STATUS_NO_NETWORK (8002) when unavailable,
     * STATUS_SUCCESS otherwise.
     */
    private static int checkNetwork(Context context) {
        if (!NearbyUtils.isNetworkAvailable(context)) {
            return StatusCode.STATUS_NO_NETWORK;
        }
        return StatusCode.STATUS_SUCCESS;
    }

    /**
     * Requires API level 4 first and a network second, so when both fail the API-level error is
     * the one reported.
     */
    private static int checkHmsCore(Context context) {
        int errCode = HmsCoreChecker.checkApiLevel(context, 4);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return errCode;
        }

        return checkNetwork(context);
    }

    /**
     * Requires only API level 3 and does no network check; the pending-intent calls use it
     * directly and the Activity-based calls reach it through checkActivityContext.
     */
    private static int checkBaseServices(Context context) {
        int errCode = HmsCoreChecker.checkApiLevel(context, 3);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return errCode;
        }

        return StatusCode.STATUS_SUCCESS;
    }

    /**
     * The Activity test runs before any level check, so a wrong context reports 8055 even when HMS
     * Core is also too old.
     */
    private static int checkActivityContext(Context context) {
        if (!(context instanceof Activity)) {
            // If Activity is not provided, the operation is not allowed.
            return StatusCode.STATUS_MESSAGE_WRONG_CONTEXT;
        }
        return checkBaseServices(context);
    }

    /**
     * Strictest chain, used by publish and unpublish: Activity, then level 3, then level 4, then
     * network. Example: an Activity on an up-to-date device without network passes the first three
     * steps and returns STATUS_NO_NETWORK.
     */
    private static int checkMessageContext(Context context) {
        int errCode = checkActivityContext(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return errCode;
        }

        return checkHmsCore(context);
    }

    @Override
    public int getApiLevel() {
        return apiLevel;
    }

    /**
     * Runs no context, level or network checks. The null check happens on the calling thread, and
     * the receiver is only updated when the task from NearbyTasks.callAsync runs.
     */
    @Override
    public Task<Void> registerStatusCallback(final StatusCallback statusCallback) {
        Preconditions.checkNotNull(statusCallback);

        return NearbyTasks.callAsync(context, 0, () -> addStatusCallback(statusCallback));
    }

    @Override
    public Task<Void> unregisterStatusCallback(final StatusCallback statusCallback) {
        Preconditions.checkNotNull(statusCallback);

        return NearbyTasks.callAsync(context, 0, () -> removeStatusCallback(statusCallback));
    }

    /**
     * Returns a null Void so the lambdas passed to callAsync fit Callable.
     */
    static Void addStatusCallback(StatusCallback statusCallback) {
        NearbyStateReceiver.getInstance().addCallback(statusCallback);
        return null;
    }

    static Void removeStatusCallback(StatusCallback statusCallback) {
        NearbyStateReceiver.getInstance().removeCallback(statusCallback);
        return null;
    }

    /**
     * A message with no stored options (never published through the registry) completes
     * successfully without sending anything. The strategy and policy for the unput request come
     * from the options stored when it was published.
     */
    @Override
    public Task<Void> unpublish(Message message) {
        int errCode = checkMessageContext(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        // The null check comes after the context check, so with a bad context the task fails with
        // the status code before the message is looked at.
        Preconditions.checkNotNull(message);

        MessageOptions messageOptions = registry.getMessageOptions(message);
        if (messageOptions == null) {
            return NearbyTasks.completedTask();
        }

        UnPutMessageRequest unPutMessageRequest = fillRequest(new UnPutMessageRequest(message));
        unPutMessageRequest.setStrategy(messageOptions.getStrategy());
        unPutMessageRequest.setPolicy(messageOptions.getPolicy());
        messageOptions.withChannel(3);
        return doWrite(new UnPutMessageApiCall(unPutMessageRequest));
    }

    /**
     * The registry entry is added before the request is built and sent. A second publish of the
     * same message therefore completes immediately, however the first request turns out.
     */
    @Override
    public Task<Void> publishWithOption(Message message, PutOption putOption) {
        int errCode = checkMessageContext(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(putOption);
        Preconditions.checkNotNull(putOption.getPolicy());

        MessageOptions registeredOptions = registry.getMessageOptions(message);
        if (registeredOptions != null) {
            return NearbyTasks.completedTask();
        }

        MessageOptions messageOptions = new MessageOptions();
        registry.addMessage(message, messageOptions);
        PutMessageRequest putMessageRequest = fillRequest(new PutMessageRequest(message, putOption.getPolicy()));
        putMessageRequest.setPermission(option.getPermissions());
        messageOptions.withChannel(1);
        return doWrite(new PutMessageApiCall(putMessageRequest, putOption));
    }

    /**
     * Shared by unsubscribe and the timeout in expireRequests. A handler without a registry entry
     * completes at once, and otherwise the unget request carries the session ID stored when it
     * subscribed.
     */
    private Task<Void> unregisterHandler(final MessageHandler handler) {
        SessionHolder holder = registry.takeHandler(handler, true);
        if (holder == null) {
            return NearbyTasks.completedTask();
        }

        UnGetMessageRequest unGetMessageRequest = fillRequest(new UnGetMessageRequest(holder.getSessionId()));
        return doWrite(new UnGetMessageTaskApiCall(unGetMessageRequest));
    }

    /**
     * Uses only the Activity and level-3 checks, not the network check, so a subscription can be
     * withdrawn while offline.
     */
    @Override
    public Task<Void> unsubscribe(final MessageHandler handler) {
        int errCode = checkActivityContext(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        Preconditions.checkNotNull(handler);

        return unregisterHandler(handler);
    }

    /**
     * Up front, this checks only the Activity context and level 3. The level-4 and network checks
     * run later, and only when the picker filters (see checkPickerPermission).
     */
    @Override
    public Task<Void> subscribeWithOption(MessageHandler handler, GetOption getOption) {
        int errCode = checkActivityContext(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(getOption);
        Preconditions.checkNotNull(getOption.getPolicy());

        SessionHolder holder = registry.takeHandler(handler, false);
        if (holder != null) {
            return NearbyTasks.completedTask();
        }

        // Registered before the request is sent, so a repeated subscribe with the same handler
        // completes without a second request.
        holder = new SessionHolder();
        registry.addHandler(handler, holder);

        GetMessageRequest request = fillRequest(new GetMessageRequest(getOption.getPolicy(), getOption.getPicker(), 0));
        request.setPermission(option.getPermissions());

        // This session ID is what unregisterHandler sends later in the unget request.
        holder.setSessionId(request.getSessionId());

        if (!checkPickerPermission(request.getMessagePicker())) {
            // Dropped again, so a retry sends the request.
            registry.takeHandler(handler, true);
            // Either a level-4 failure or a missing network is reported here as STATUS_NO_NETWORK.
            return NearbyTasks.failedTaskWithCode(StatusCode.STATUS_NO_NETWORK);
        }

        // The timeout is posted before doWrite and only when the GetOption carries a callback.
        scheduleTimeout(request.getTtlSeconds(), getOption.getCallback(), handler, null);

        return doWrite(new GetMessageTaskApiCall(request, getOption.getCallback(), handler));
    }

    /**
     * Only a filtering picker needs the level-4 and network checks; any other picker passes, even
     * offline.
     */
    private boolean checkPickerPermission(MessagePicker picker) {
        if (hasPickerFilter(picker)) {
            return checkHmsCore(context) == StatusCode.STATUS_SUCCESS;
        }

        return true;
    }

    /**
     * A null picker counts as filtering. Otherwise the picker filters when includeAll is set or
     * the message type is non-null and non-empty; for example, includeAll false with an empty type
     * gives false.
     */
    private boolean hasPickerFilter(MessagePicker picker) {
        if (picker == null) {
            return true;
        }

        return picker.getIncludeAll() || (picker.getMsgType() != null && !picker.getMsgType().isEmpty());
    }

    /**
     * Clears handlers and messages for every reason, but clears beacon handlers only when
     * reason is 2. The result of the stop request is not awaited.
     */
    public void onStop(int reason) {
        // The registry is cleared locally before the stop request is sent. Later subscribes and
        // publishes with the same handlers or messages therefore send fresh requests whatever the
        // stop request returns.
        StopEngineRequest request = fillRequest(new StopEngineRequest(reason));
        registry.clearHandlers();
        registry.clearMessages();
        if (reason == 2) {
            registry.clearBeaconHandlers();
        }

        doWrite(new StopMessageEngineTask(request));
        NearbyLog.logDebug("MessageApiImpl", "Activity onStop, clear all handler.");
    }

    /**
     * Mirrors unregisterHandler for pending intents: an unknown intent completes at once, and
     * otherwise the session ID kept as the holder's text goes into the unget request.
     */
    private Task<Void> unregisterPendingIntent(final PendingIntent pendingIntent) {
        StringHolder holder = registry.takePendingIntent(pendingIntent, true);
        if (holder == null) {
            return NearbyTasks.completedTask();
        }

        UnGetMsgPendingIntentRequest unGetMsgPendingIntentRequest = fillRequest(new UnGetMsgPendingIntentRequest(holder.getText()));
        return doWrite(new UnGetPendingMessageApiCall(unGetMsgPendingIntentRequest));
    }

    /**
     * Needs neither an Activity nor a network, only API level 3, so it also works from a plain
     * context.
     */
    @Override
    public Task<Void> unsubscribeIntent(PendingIntent pendingIntent) {
        int errCode = checkBaseServices(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        Preconditions.checkNotNull(pendingIntent);

        return unregisterPendingIntent(pendingIntent);
    }

    @Override
    public Task<Void> subscribeIntentWithOption(PendingIntent pendingIntent, GetOption option) {
        int errCode = checkBaseServices(context);
        if (errCode != StatusCode.STATUS_SUCCESS) {
            return NearbyTasks.failedTaskWithCode(errCode);
        }

        Preconditions.checkNotNull(pendingIntent);
        Preconditions.checkNotNull(option);
        Preconditions.checkNotNull(option.getPolicy());

        // The duplicate check comes before the capacity check, so re-subscribing an intent that is
        // already registered succeeds even when the pending registry is full.
        StringHolder holder = registry.takePendingIntent(pendingIntent, false);

        if (holder != null) {
            return NearbyTasks.completedTask();
        }

        if (registry.isPendingFull()) {
            return NearbyTasks.failedTaskWithCode(StatusCode.STATUS_MESSAGE_PENDING_INTENTS_LIMITED);
        }

        holder = new StringHolder();
        registry.addPendingIntent(pendingIntent, holder);

        GetMsgPendingIntentRequest request = fillRequest(new GetMsgPendingIntentRequest(option.getPolicy(), option.getPicker()));
        // Written as this.option because the name option here refers to the GetOption parameter,
        // not the client's MessageOption.
        request.setPermission(this.option.getPermissions());

        // The session ID stored as the holder's text is what unregisterPendingIntent sends back
        // later.
        holder.setText(request.getSessionId());
        if (!checkPickerPermission(request.getMessagePicker())) {
            // Dropped again, so a retry sends the request and the slot is free.
            registry.takePendingIntent(pendingIntent, true);
            return NearbyTasks.failedTaskWithCode(StatusCode.STATUS_NO_NETWORK);
        }

        // Passes the intent and no handler, so on expiry only the pending intent is unregistered.
        scheduleTimeout(request.getTtlSeconds(), option.getCallback(), null, pendingIntent);

        return doWrite(new GetMsgPendingIntentTaskApiCall(request, pendingIntent));
    }

    /**
     * Reads the request ID, the response JSON and the picker JSON from the intent extras. Nothing
     * is dispatched when the request ID or the parsed response is null; the picker is not checked
     * and is passed on as parsed.
     */
    @Override
    public void dispatchIntent(Intent intent, MessageHandler handler) {
        Preconditions.checkNotNull(intent);
        Preconditions.checkNotNull(handler);

        SafeIntent safeIntent = new SafeIntent(intent);
        String requestId = safeIntent.getStringExtra("neaby.onPendingRequestId");
        String responseJson = safeIntent.getStringExtra("neaby.onPendingMessage");
        GetMessageResponse getMessageResponse = JsonUtils.fromJson(responseJson, GetMessageResponse.class);
        String pickerJson = safeIntent.getStringExtra("neaby.onPendingMessagePicker");
        if (!(requestId == null || getMessageResponse == null)) {
            dispatchMessage(requestId, getMessageResponse, JsonUtils.fromJson(pickerJson, MessagePicker.class), handler);
        }
    }

    /**
     * Only message types 2, 4 and 5 are handled; other types return before any beacon handler
     * is stored.
     */
    private void dispatchMessage(String requestId, GetMessageResponse getMessageResponse, MessagePicker messagePicker, MessageHandler messageHandler) {
        boolean isNeedBeaconMessage;
        boolean isNeedAppMessage;
        boolean isNeedIBeacon;
        boolean isNeedEddystone;
        if (getMessageResponse != null) {
            int msgType = getMessageResponse.getMsgType();
            if (!(msgType == GetMessageResponse.GET_MESSAGE_TYPE_EDDYSTONE || msgType == GetMessageResponse.GET_MESSAGE_TYPE_IBEACON
                    || msgType == GetMessageResponse.GET_MESSAGE_TYPE_BEACON)) {
                return;
            }

            // One response handler is kept per request ID. The first intent for an ID creates it
            // around the given handler, and later intents with that ID reuse it even if they pass
            // a different handler.
            BeaconMessageResponseHandler beaconMessageResponseHandler = registry.getBeaconHandler(requestId);
            if (beaconMessageResponseHandler == null) {
                beaconMessageResponseHandler = new BeaconMessageResponseHandler(messageHandler);
                registry.putBeaconHandler(requestId, beaconMessageResponseHandler);
            }

            isNeedAppMessage = MessagePickerUtils.isValidPicker(messagePicker);
            isNeedBeaconMessage = MessagePickerUtils.isValidMsgPicker(messagePicker);
            isNeedIBeacon = MessagePickerUtils.hasBeaconInfo(messagePicker);
            isNeedEddystone = MessagePickerUtils.hasEddystoneUid(messagePicker);
            NearbyLog.logDebug("MessageApiImpl", "isNeedAppMessage:" + isNeedAppMessage + " -->>isNeedBeaconMessage:" + isNeedBeaconMessage + " -->>isNeedIBeacon:" + isNeedIBeacon + " -->>isNeedEddystone:" + isNeedEddystone);

            switch (msgType) {
                case GetMessageResponse.GET_MESSAGE_TYPE_BEACON:
                    // Each type is handled only when its own picker flag is set; otherwise the
                    // response is dropped without logging.
                    if (isNeedBeaconMessage) {
                        beaconMessageResponseHandler.handleResponse(getMessageResponse);
                        return;
                    }
                    return;
                case GetMessageResponse.GET_MESSAGE_TYPE_IBEACON:
                    // iBeacon responses also need getOrgBleScanDataStr() to be non-null.
                    if (isNeedIBeacon && getMessageResponse.getOrgBleScanDataStr() != null) {
                        beaconMessageResponseHandler.handleIBeaconResponse(getMessageResponse);
                        return;
                    }
                    return;
                case GetMessageResponse.GET_MESSAGE_TYPE_EDDYSTONE:
                    if (isNeedEddystone) {
                        beaconMessageResponseHandler.handleEddystoneResponse(getMessageResponse);
                        return;
                    }
                    return;
                default:
                    NearbyLog.logDebug("MessageApiImpl", "other type, no action.");
            }
        }
    }

    /**
     * Without a callback nothing is posted, and the registration then stays until it is
     * unsubscribed or onStop clears it. Example: ttlSeconds 120 gives a delay of 120000 ms.
     */
    private void scheduleTimeout(final int ttlSeconds, final GetCallback callback, final MessageHandler handler, final PendingIntent pendingIntent) {
        if (callback != null) {
            long delayMillis = TimeUnit.SECONDS.toMillis(ttlSeconds);
            // Once the TTL has passed, drop the request and report the timeout.
            MainThreadPoster.getInstance().postDelayed(() -> expireRequests(handler, pendingIntent, callback), delayMillis);
        }
    }

    /**
     * Shared by both constructors; registry and option stay null until it runs, so every other
     * method depends on it.
     */
    private void init(Context context, MessageOption messageOption) {
        this.context = context;
        this.option = messageOption;
        registry = MessageRegistry.getInstance();
    }

    /**
     * The tasks returned by the unregister calls are not awaited. onTimeout is called whether or
     * not an entry was still present, for example after the caller had already unsubscribed.
     */
    private void expireRequests(final MessageHandler handler, final PendingIntent pendingIntent, final GetCallback callback) {
        if (handler != null) {
            unregisterHandler(handler);
        }
        if (pendingIntent != null) {
            unregisterPendingIntent(pendingIntent);
        }
        callback.onTimeout();
    }
}
