/*
 * Declares the service operations a caller can use: binding a service and requesting permissions,
 * which both return a Task, and reading the app's auth info directly.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.common.AppAuthInfo;

import java.util.List;

import tasks.Task;

public interface IntentManager {
    Task bindService(String apiName);

    AppAuthInfo getAuthInfo();

    Task requestPermissions(List permissions);
}
