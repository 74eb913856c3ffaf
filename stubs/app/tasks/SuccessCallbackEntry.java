// Stand-in for Play services tasks' queued OnSuccessListener entry: runs the listener on its executor when the task
// has succeeded.
package app.tasks;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class SuccessCallbackEntry implements Consumer<Task> {
    public final Executor executor;
    public final SuccessListener listener;

    public SuccessCallbackEntry(Executor executor, SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void accept(Task task) {
        if (task.isSuccessful()) {
            executor.execute(() -> listener.onSuccess(task.getResult()));
        }
    }
}
