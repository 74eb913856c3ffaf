// Stand-in for the vendor task library's task (the base library's Task): a result that arrives later,
// with success and failure listeners. Listeners added without an executor run on the main thread.
package tasks;

import java.util.concurrent.Executor;

public abstract class Task<T> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();

    public abstract Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<T> listener);

    public abstract Task<T> addOnFailureListener(Executor executor, OnFailureListener listener);

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return addOnSuccessListener(TaskExecutors.INSTANCE.uiThread, listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.INSTANCE.uiThread, listener);
    }
}
