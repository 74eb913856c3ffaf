// Stand-in for the vendor task library's blocking await (gives up after 30 s).
package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    /**
     * The library's await throws on the main thread; this stub doesn't check.
     */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException, TimeoutException {
        CountDownLatch latch = new CountDownLatch(1);
        task.addOnSuccessListener(TaskExecutors.INSTANCE.callbackExecutor, r -> latch.countDown());
        task.addOnFailureListener(TaskExecutors.INSTANCE.callbackExecutor, e -> latch.countDown());
        if (!latch.await(30, TimeUnit.SECONDS)) {
            throw new TimeoutException("task not complete");
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
