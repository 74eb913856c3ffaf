// Plain stand-in for a CameraX surface result listener (merged library code; called members only).
package D;

public final class d_2 {
    public final int kind;
    public final Object target;

    public d_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
