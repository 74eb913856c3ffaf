// Stand-in for the vendor task library's continuation callback (continueWithTask, kind 3): when the
// source task completes, the continuation makes the next task, whose outcome completes the result task.
package continuation;

import taskimpl.TaskImpl;
import tasks.Continuation;
import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskExecutors;

public final class ContinuationCallback implements OnCompleteListener {
    private final int kind;
    private final Continuation continuation;
    private final TaskImpl result;

    public ContinuationCallback(int kind, Continuation continuation, TaskImpl result) {
        this.kind = kind;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void onComplete(Task source) {
        Task next;
        try {
            next = (Task) continuation.then(source);
        } catch (Exception e) {
            result.setException(e);
            return;
        }
        next.addOnSuccessListener(TaskExecutors.INSTANCE.callbackExecutor, result::setResult);
        next.addOnFailureListener(TaskExecutors.INSTANCE.callbackExecutor, result::setException);
    }
}
