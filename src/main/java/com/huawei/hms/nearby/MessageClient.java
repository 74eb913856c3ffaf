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
 * Publishing and subscribing take a PutOption or GetOption, and each has its un- form that ends
 * it. Only dispatchIntent returns nothing.
 */
public interface MessageClient {
    Task unsubscribeIntent(PendingIntent pendingIntent);

    Task subscribeIntentWithOption(PendingIntent pendingIntent, GetOption option);

    Task unpublish(Message message);

    Task publishWithOption(Message message, PutOption option);

    Task unsubscribe(MessageHandler handler);

    Task subscribeWithOption(MessageHandler handler, GetOption option);

    Task registerStatusCallback(StatusCallback callback);

    void dispatchIntent(Intent intent, MessageHandler handler);

    Task unregisterStatusCallback(StatusCallback callback);
}
