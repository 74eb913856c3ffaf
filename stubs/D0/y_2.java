// Plain stand-in for a CameraX release task (merged library code; called members only).
package D0;

public final class y_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public y_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
    }
}
