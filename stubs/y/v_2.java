// Plain stand-in for CameraX CameraX (merged library code; called members only).
package y;

import java.util.concurrent.Executor;

public class v_2 {
    public Closer n;
    public E.K_2 a;
    public Executor d;

    public interface Closer {
        void e();
    }
}
