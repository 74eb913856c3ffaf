// Plain stand-in for a CameraX task that closes a surface output (merged library code; called members only).
package closing;

public final class ClosingTask implements Runnable {
    public final int kind;
    public final Object target;

    public ClosingTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((surface.SurfaceOutputItem) target).close();
    }
}
