// Plain stand-in for Guava ListenableFuture (merged library code; called members only).
package e3;

import java.util.concurrent.Executor;

public interface b_2 {
    void a(Runnable listener, Executor executor);
}
