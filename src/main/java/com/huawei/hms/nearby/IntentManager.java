package com.huawei.hms.nearby;

import com.huawei.hms.nearby.common.AppAuthInfo;

import java.util.List;

/**
 * Task-returning operations for service binding and permission requests, plus a way to read app
 * auth info.
 */
public interface IntentManager {
    Callbacks.Task bindService(String str);

    AppAuthInfo getAuthInfo();

    Callbacks.Task requestPermissions(List list);
}
