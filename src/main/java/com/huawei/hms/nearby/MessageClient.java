package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.PutOption;
import com.huawei.hms.nearby.message.StatusCallback;

import tasks.Task;

/**
 * Most operations come in pairs: a plain form and a WithOption form that also takes a GetOption or
 * PutOption. Only dispatchIntent returns nothing.
 */
public interface MessageClient {
    Task subscribeIntent(PendingIntent pendingIntent);

    Task subscribeIntentWithOption(PendingIntent pendingIntent, GetOption option);

    Task publish(Message message);

    Task publishWithOption(Message message, PutOption option);

    Task subscribe(MessageHandler handler);

    Task subscribeWithOption(MessageHandler handler, GetOption option);

    Task registerStatusCallback(StatusCallback callback);

    void dispatchIntent(Intent intent, MessageHandler handler);

    Task unregisterStatusCallback(StatusCallback callback);
}
