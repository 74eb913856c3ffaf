// Stand-in for the vendor task library's executors: the main thread and the direct callback executor.
package tasks;

import android.os.Handler;
import android.os.Looper;

import executors.CallbackExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final TaskExecutors INSTANCE = new TaskExecutors();

    public final CallbackExecutor callbackExecutor = new CallbackExecutor();

    public final Executor uiThread = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
