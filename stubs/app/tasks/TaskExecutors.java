// Stand-in for Play services tasks' TaskExecutors: the executor that runs a listener in the completing thread.
package app.tasks;

import app.exec.DirectExecutor;

public final class TaskExecutors {
    public static final DirectExecutor DIRECT = new DirectExecutor();
}
