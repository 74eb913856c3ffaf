/*
 * Implements MessageEngine by null-checking arguments and delegating each put, get, unput, unget,
 * status-callback and intent-handling call to a MessageClient that MessageApiFactory builds from
 * an Activity or a plain Context. The put and get overloads without an option forward to their
 * option overloads with PutOption.DEFAULT or GetOption.DEFAULT, so those defaults go through the
 * same checks. Every Task returned comes straight from the MessageClient.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageEngine;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.MessageOption;
import com.huawei.hms.nearby.message.PutOption;
import com.huawei.hms.nearby.message.StatusCallback;

import tasks.Task;


public final class NearbyMessageEngine extends MessageEngine {

    /**
     * Set once by whichever constructor ran; every call goes through it.
     */
    private MessageClient engine;

    public NearbyMessageEngine(Activity activity, MessageOption option) {
        // Only null is rejected. The parameter's static type selects the Activity overload of
        // MessageApiFactory.create rather than the Context one.
        Preconditions.checkNotNull(activity);
        this.engine = MessageApiFactory.create(activity, option);
    }

    @Override
    public Task get(PendingIntent pi) {
        return get(pi, GetOption.DEFAULT);
    }

    @Override
    public void handleIntent(Intent intent, MessageHandler handler) {
        Preconditions.checkNotNull(intent);
        Preconditions.checkNotNull(handler);
        this.engine.dispatchIntent(intent, handler);
    }

    @Override
    public Task put(Message msg) {
        return put(msg, PutOption.DEFAULT);
    }

    @Override
    public Task registerStatusCallback(StatusCallback cb) {
        Preconditions.checkNotNull(cb);
        return this.engine.registerStatusCallback(cb);
    }

    @Override
    public Task unget(PendingIntent pi) {
        Preconditions.checkNotNull(pi);
        return this.engine.unsubscribeIntent(pi);
    }

    @Override
    public Task unput(Message msg) {
        Preconditions.checkNotNull(msg);
        return this.engine.unpublish(msg);
    }

    @Override
    public Task unregisterStatusCallback(StatusCallback cb) {
        Preconditions.checkNotNull(cb);
        return this.engine.unregisterStatusCallback(cb);
    }

    @Override
    public Task get(PendingIntent pi, GetOption opt) {
        Preconditions.checkNotNull(pi);
        Preconditions.checkNotNull(opt);
        // The option's policy must also be non-null, so an option without a policy is stopped here
        // before any client call; put and both option-taking get overloads apply the same three
        // checks.
        Preconditions.checkNotNull(opt.getPolicy());
        return this.engine.subscribeIntentWithOption(pi, opt);
    }

    @Override
    public Task put(Message msg, PutOption opt) {
        Preconditions.checkNotNull(msg);
        Preconditions.checkNotNull(opt);
        Preconditions.checkNotNull(opt.getPolicy());
        return this.engine.publishWithOption(msg, opt);
    }

    @Override
    public Task unget(MessageHandler handler) {
        Preconditions.checkNotNull(handler);
        return this.engine.unsubscribe(handler);
    }

    @Override
    public Task get(MessageHandler handler) {
        return get(handler, GetOption.DEFAULT);
    }

    @Override
    public Task get(MessageHandler handler, GetOption opt) {
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(opt);
        Preconditions.checkNotNull(opt.getPolicy());
        return this.engine.subscribeWithOption(handler, opt);
    }

    /**
     * Context variant for callers without an Activity: it applies the same null check and uses the
     * Context overload of MessageApiFactory.create.
     */
    public NearbyMessageEngine(Context context, MessageOption option) {
        Preconditions.checkNotNull(context);
        this.engine = MessageApiFactory.create(context, option);
    }
}
