// Stand-in for Play services tasks' direct executor: runs the command at once in the calling thread.
package app.exec;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
