// Plain stand-in for androidx CallbackToFutureAdapter.SafeFuture (merged library code; called members only).
package V;

import java.util.concurrent.Executor;

public class k_2 implements e3.b_2 {
    @Override
    public void a(Runnable listener, Executor executor) {
    }
}
