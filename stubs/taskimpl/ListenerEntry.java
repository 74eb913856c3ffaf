// Stand-in for the vendor task library's listener record: a callback and the executor it runs on.
package taskimpl;

import java.util.concurrent.Executor;

import tasks.OnCompleteListener;

public final class ListenerEntry {
    final Executor executor;
    final OnCompleteListener callback;

    public ListenerEntry(Executor executor, OnCompleteListener callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
