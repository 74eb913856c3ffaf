// Stand-in for the vendor task library's completion source: the producer side of a task.
package tasks;

import taskimpl.TaskImpl;

public class TaskCompletionSource<T> {
    public final TaskImpl<T> task = new TaskImpl<>();

    public TaskImpl<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
