package com.huawei.hms.nearby.message;

import tasks.HmsTask;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Entry points to publish (put/unput), subscribe (get/unget) and register status callbacks. Each
 * call returns an HmsTask, and the overloads without GetOption or PutOption take no options
 * argument.
 */
public abstract class MessageEngine {
    public abstract HmsTask get(PendingIntent pendingIntent);

    public abstract HmsTask get(PendingIntent pendingIntent, GetOption getOption);

    public abstract HmsTask get(MessageHandler messageHandler);

    public abstract HmsTask get(MessageHandler messageHandler, GetOption getOption);

    public abstract void handleIntent(Intent intent, MessageHandler messageHandler);

    public abstract HmsTask put(Message message);

    public abstract HmsTask put(Message message, PutOption putOption);

    public abstract HmsTask registerStatusCallback(StatusCallback statusCallback);

    public abstract HmsTask unget(PendingIntent pendingIntent);

    public abstract HmsTask unget(MessageHandler messageHandler);

    public abstract HmsTask unput(Message message);

    public abstract HmsTask unregisterStatusCallback(StatusCallback statusCallback);
}
