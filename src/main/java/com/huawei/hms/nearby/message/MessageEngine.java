package com.huawei.hms.nearby.message;

import android.app.PendingIntent;
import android.content.Intent;

import tasks.Task;

/**
 * Entry points to publish (put/unput), subscribe (get/unget) and register status callbacks. Each
 * call returns an Task, and the overloads without GetOption or PutOption take no options
 * argument.
 */
public abstract class MessageEngine {
    public abstract Task get(PendingIntent pendingIntent);

    public abstract Task get(PendingIntent pendingIntent, GetOption getOption);

    public abstract Task get(MessageHandler messageHandler);

    public abstract Task get(MessageHandler messageHandler, GetOption getOption);

    public abstract void handleIntent(Intent intent, MessageHandler messageHandler);

    public abstract Task put(Message message);

    public abstract Task put(Message message, PutOption putOption);

    public abstract Task registerStatusCallback(StatusCallback statusCallback);

    public abstract Task unget(PendingIntent pendingIntent);

    public abstract Task unget(MessageHandler messageHandler);

    public abstract Task unput(Message message);

    public abstract Task unregisterStatusCallback(StatusCallback statusCallback);
}
