/*
 * Builds and normalizes tasks for API calls: ready-made succeeded or failed tasks, conversion of
 * other failures into ApiException failures, and asynchronous execution of a callable. Async calls
 * run one at a time on one shared background thread. Their outcome reaches the caller through a
 * new task that a continuation completes on the callback executor.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import continuation.ContinuationCallback;
import dispatch.DispatchRunnable;
import executors.CallbackExecutor;
import taskimpl.ListenerEntry;
import taskimpl.TaskImpl;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;

public abstract class NearbyTasks {
    /**
     * One thread is shared by every callAsync call, so calls queue and run in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static Task fromException(Exception exc) {
        // A NearbyRemoteException keeps its own status through toApiException. Any other exception
        // becomes status 8 with its message.
        if (exc instanceof NearbyRemoteException) {
            ApiException apiException = ((NearbyRemoteException) exc).toApiException();
            TaskImpl task = new TaskImpl();
            task.setException(apiException);
            return task;
        }
        ApiException apiException = new ApiException(new Status(8, exc.getMessage()));
        TaskImpl task = new TaskImpl();
        task.setException(apiException);
        return task;
    }

    /**
     * The callable runs only when the availability check returns 0; otherwise it reports 8054 if
     * Bluetooth is off, else the check's own code.
     */
    private static Object callChecked(Context context, int apiType, Callable callable) throws Exception {
        int result = ServiceAvailability.check(context, apiType);
        if (result != 0) {
            if (!BluetoothState.isEnabled()) {
                throw new ApiException(new Status(StatusCode.STATUS_BLUETOOTH_OFF, StatusCode.getStatusCode(StatusCode.STATUS_BLUETOOTH_OFF)));
            }
            throw new ApiException(new Status(result, StatusCode.getStatusCode(result)));
        }
        return callable.call();
    }

    public static Task completedTask() {
        TaskImpl task = new TaskImpl();
        task.setResult(null);
        return task;
    }

    public static Task failedTaskWithCode(int statusCode) {
        // The message text is looked up from StatusCode for the given code.
        return failedTask(statusCode, StatusCode.getStatusCode(statusCode));
    }

    public static Task failedTask(int statusCode, String message) {
        TaskImpl task = new TaskImpl();
        task.setException(new ApiException(new Status(statusCode, message)));
        return task;
    }

    private static Task normalizeTask(Task task) {
        // Successes and failures already carrying an ApiException pass through unchanged. Example:
        // a task failed with IllegalStateException("x") comes back failed with an ApiException of
        // status 8 and message "x".
        return task.isSuccessful() || (task.getException() instanceof ApiException) ? task : fromException(task.getException());
    }

    public static Task asTask(TaskImpl task) {
        return normalizeTask(task);
    }

    public static Object callWithHmsCheck(Context context, int apiType, Callable callable) throws Exception {
        return callChecked(context, apiType, callable);
    }

    public static Task callAsync(Context context, int apiType, Callable callable) {
        ContextCallable contextCallable = new ContextCallable(context, apiType, callable);
        TaskCompletionSource completionSource = new TaskCompletionSource();
        try {
            executor.execute(new DispatchRunnable(3, completionSource, contextCallable));
        } catch (Exception e) {
            completionSource.setException(e);
        }
        FunctionDispatcher continuation = new FunctionDispatcher(1);
        TaskImpl sourceTask = completionSource.task;
        CallbackExecutor callbackExecutor = TaskExecutors.INSTANCE.callbackExecutor;
        TaskImpl resultTask = new TaskImpl();
        // The caller gets resultTask, not the source task. It completes only when the continuation
        // runs on the callback executor after the source finishes.
        ContinuationCallback callback = new ContinuationCallback(3, continuation, resultTask);
        sourceTask.addListener(new ListenerEntry(callbackExecutor, callback));
        return resultTask;
    }
}
