// Stand-in for the vendor task library's callback executor: runs callbacks on the completing thread.
package executors;

import java.util.concurrent.Executor;

public final class CallbackExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
