// Stand-in for the vendor task library's call runnable (callInBackground, kind 3): runs the callable
// and completes the source with its value or its exception.
package dispatch;

import java.util.concurrent.Callable;

import tasks.TaskCompletionSource;

public final class DispatchRunnable implements Runnable {
    private final int kind;
    private final TaskCompletionSource source;
    private final Callable callable;

    public DispatchRunnable(int kind, TaskCompletionSource source, Callable callable) {
        this.kind = kind;
        this.source = source;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            source.setResult(callable.call());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
