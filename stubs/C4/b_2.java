// Plain stand-in for a CameraX deinit resolver (merged library code; called members only).
package C4;

public final class b_2 implements V.i_2 {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object G(V.h completer) {
        return "deinit";
    }
}
