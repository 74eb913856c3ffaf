package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageHandler;
import com.huawei.hms.nearby.message.PutOption;
import com.huawei.hms.nearby.message.StatusCallback;

/**
 * Most operations come in pairs: a plain form and a WithOption form that also takes a GetOption or
 * PutOption. Only dispatchIntent returns nothing.
 */
public interface MessageClient {
    N3.e subscribeIntent(PendingIntent pendingIntent);

    N3.e subscribeIntentWithOption(PendingIntent pendingIntent, GetOption option);

    N3.e publish(Message message);

    N3.e publishWithOption(Message message, PutOption option);

    N3.e subscribe(MessageHandler handler);

    N3.e subscribeWithOption(MessageHandler handler, GetOption option);

    N3.e registerStatusCallback(StatusCallback callback);

    void dispatchIntent(Intent intent, MessageHandler handler);

    N3.e unregisterStatusCallback(StatusCallback callback);
}
