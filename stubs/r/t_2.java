// Plain stand-in for a CameraX task (merged library code; called members only).
package r;

public final class t_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public t_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
    }
}
