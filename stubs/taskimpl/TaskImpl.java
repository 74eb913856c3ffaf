// Stand-in for the vendor task library's task implementation: completes once, then runs its listeners.
package taskimpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

public class TaskImpl<T> extends Task<T> {
    private final Object lock = new Object();
    private final List<ListenerEntry> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(T value, Exception e) {
        List<ListenerEntry> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ListenerEntry entry : toRun) {
            entry.executor.execute(() -> entry.callback.onComplete(this));
        }
    }

    public void addListener(ListenerEntry entry) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(entry);
                return;
            }
        }
        entry.executor.execute(() -> entry.callback.onComplete(this));
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public T getResult() {
        // Unlike the library's Task, whose getResult throws once the task has failed, this stub
        // returns the stored result, which is null after setException.
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<T> listener) {
        addListener(new ListenerEntry(executor, task -> {
            if (isSuccessful()) {
                listener.onSuccess(getResult());
            }
        }));
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        addListener(new ListenerEntry(executor, task -> {
            if (!isSuccessful()) {
                listener.onFailure(getException());
            }
        }));
        return this;
    }
}
