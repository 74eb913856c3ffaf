// Plain stand-in for an androidx fonts failure callback task (merged library code; called members only).
package fontcallbacks;

public final class FontFailureTask implements Runnable {
    public final Object callback;
    public final int status;

    public FontFailureTask(Object callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
    }
}
