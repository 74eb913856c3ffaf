// Plain stand-in for a Flutter surface producer callback (merged library code; called members only).
package M0;

import io.flutter.view.TextureRegistry;

public final class p_2 implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;

    public p_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
