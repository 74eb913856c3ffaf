// Stand-in for Play services tasks' Task (play-services-tasks is not on Maven Central): a result that completes once
// and hands itself to the listeners queued before or after that.
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class Task {
    public final ArrayDeque<Consumer<Task>> listenerQueue = new ArrayDeque<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    // Listeners given without an executor run on the main thread.
    static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the stored value even when the task is unfinished or failed, unlike Play services,
     * which throws IllegalStateException or RuntimeExecutionException there.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task addOnSuccess(Executor executor, SuccessListener listener) {
        listenerQueue.add(new SuccessCallbackEntry(executor, listener));
        flushIfComplete();
        return this;
    }

    public Task addOnFailure(FailureListener listener) {
        return addOnFailure(MAIN, listener);
    }

    public Task addOnFailure(Executor executor, FailureListener listener) {
        listenerQueue.add(task -> {
            if (!task.isSuccessful()) {
                executor.execute(() -> listener.onFailure(task.getException()));
            }
        });
        flushIfComplete();
        return this;
    }

    public Task addCompletionListener(Executor executor, CompleteListener listener) {
        listenerQueue.add(task -> executor.execute(() -> listener.onComplete(task)));
        flushIfComplete();
        return this;
    }

    public void flushIfComplete() {
        while (true) {
            Consumer<Task> entry;
            synchronized (this) {
                if (!complete || listenerQueue.isEmpty()) {
                    return;
                }
                entry = listenerQueue.poll();
            }
            entry.accept(this);
        }
    }

    boolean complete(Object value, Exception error) {
        synchronized (this) {
            // A second completion is silently ignored and returns false, whereas Play services'
            // TaskCompletionSource.setResult throws once the task is already complete.
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
        }
        flushIfComplete();
        return true;
    }
}
