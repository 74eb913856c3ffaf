// Plain stand-in for an androidx fonts callback task (merged library code; called members only).
package nearby;

public final class CommonTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public CommonTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
    }
}
