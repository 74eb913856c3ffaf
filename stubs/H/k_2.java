// Plain stand-in for CameraX Futures.immediateFuture(null) (merged library code; called members only).
package H;

import java.util.concurrent.Executor;

public final class k_2 implements e3.b_2 {
    public static final e3.b_2 c = new k_2();

    @Override
    public void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
