// Stand-in for Play services tasks' Tasks.whenAll: a task that completes once every given task has, failing with the
// first failure.
package core;

import app.tasks.Task;
import app.tasks.TaskExecutors;
import app.tasks.TaskSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TaskCombiner {
    public static Task whenAll(Collection<?> tasks) {
        TaskSource source = new TaskSource();
        List<Task> all = new ArrayList<>();
        for (Object task : tasks) {
            all.add((Task) task);
        }
        if (all.isEmpty()) {
            source.setResult(null);
            return source.task;
        }
        int[] left = {all.size()};
        for (Task task : all) {
            task.addCompletionListener(TaskExecutors.DIRECT, done -> {
                synchronized (left) {
                    if (!done.isSuccessful()) {
                        // Fails the combined task at the first failure without waiting for the
                        // rest, while Tasks.whenAll completes only after every task has.
                        source.setException(done.getException());
                    }
                    if (--left[0] == 0) {
                        source.setResult(null);
                    }
                }
            });
        }
        return source.task;
    }
}
