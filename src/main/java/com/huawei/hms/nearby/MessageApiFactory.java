/*
 * Creates a MessageApiImpl for a non-null context and returns null for a null context. An Activity
 * gets the Activity constructor, which also registers lifecycle callbacks on its application.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.nearby.message.MessageOption;

public abstract class MessageApiFactory {
    public static MessageClient create(Context context, MessageOption option) {
        if (context != null) {
            if (context instanceof Activity) {
                return new MessageApiImpl(((Activity) context), option);
            }
            return new MessageApiImpl(context, option);
        }
        return null;
    }
}
