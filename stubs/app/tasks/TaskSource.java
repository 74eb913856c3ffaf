// Stand-in for Play services tasks' TaskCompletionSource: completes its Task with a result or an exception.
package app.tasks;

public class TaskSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
